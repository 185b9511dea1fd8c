/*
 * A RecyclerView that can take a load-more listener, which it wraps in a
 * RecyclerViewScrollListener to detect reaching the bottom.
 */
package com.mitaro.mpzxjl.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 滑到底部时回调加载更多的 RecyclerView
 */
public class LoadRecyclerView extends RecyclerView {

    public LoadRecyclerView(Context context) {
        super(context);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置加载更多的监听
     */
    public void setOnLoadListener(RecyclerViewScrollListener.OnLoadListener onLoadListener) {
        // Adds a new listener on every call without removing old ones, so calling this twice makes
        // onLoad fire twice at the bottom.
        addOnScrollListener(new RecyclerViewScrollListener(onLoadListener));
    }
}
