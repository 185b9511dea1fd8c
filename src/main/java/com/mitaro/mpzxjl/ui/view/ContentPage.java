/*
 * Swaps between three stacked children, a spinner, a retry text and the subclass's success view,
 * by making exactly one visible. The constructor creates all three and starts the first load right
 * away. Each load runs loadData on a new thread and then switches the view on the UI thread.
 */
package com.mitaro.mpzxjl.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitaro.mpzxjl.utils.CommonUtil;

/**
 * 带加载状态的页面：加载中、加载失败、成功三种视图。
 * 成功视图在构造时就在主线程创建好并加进来（Fragment 的 onStart 会用到里面的控件），
 * loadData() 在子线程执行，返回 null 显示失败视图，否则显示成功视图。
 */
public abstract class ContentPage extends FrameLayout {
    private View loadingView;
    private View errorView;
    private View successView;

    public ContentPage(Context context) {
        super(context);
        loadingView = new ProgressBar(context);
        // The spinner stays at its own size, centered in the frame. The error and success views
        // fill the frame.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView tv_error = new TextView(context);
        tv_error.setText("加载失败，点击重试");
        tv_error.setTextColor(Color.GRAY);
        tv_error.setTextSize(16);
        tv_error.setGravity(Gravity.CENTER);
        tv_error.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error text starts a fresh load with a new thread.
                load();
            }
        });
        errorView = tv_error;
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Called from this constructor, so it runs before the subclass's own field initializers
        // and constructor body. Subclass fields are not yet set at this point.
        successView = createSuccessView();
        addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Starts the worker thread before the subclass constructor has finished, so loadData may
        // run while subclass fields are still unset.
        load();
    }

    /**
     * 显示加载中，开启子线程加载数据，结果回到主线程切换视图
     */
    private void load() {
        showPage(loadingView);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs off the main thread, so it must not touch views. Any non-null object counts
                // as success.
                final Object result = loadData();
                // Switching visibility has to happen on the UI thread, so the result is posted
                // back there.
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showPage(result == null ? errorView : successView);
                    }
                });
            }
        }.start();
    }

    /**
     * Exactly one of the three children is visible after each call.
     */
    private void showPage(View page) {
        loadingView.setVisibility(page == loadingView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(page == errorView ? View.VISIBLE : View.GONE);
        successView.setVisibility(page == successView ? View.VISIBLE : View.GONE);
    }

    /**
     * 创建成功的视图，在主线程执行
     */
    public abstract View createSuccessView();

    /**
     * 加载数据，在子线程执行；返回 null 表示失败
     */
    public abstract Object loadData();
}
