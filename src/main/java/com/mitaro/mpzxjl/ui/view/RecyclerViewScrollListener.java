/*
 * Watches scroll events and calls onLoad when a downward scroll leaves the list unable to scroll
 * further down.
 */
package com.mitaro.mpzxjl.ui.view;

import android.support.v7.widget.RecyclerView;

/**
 * 滑动监听：向下滑到底时回调加载更多
 */
public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    /**
     * May be null, in which case nothing is called.
     */
    private OnLoadListener onLoadListener;

    public RecyclerViewScrollListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy is positive only for downward scrolls. The onScrolled call with zero offsets that
        // RecyclerView makes after layout is therefore ignored.
        super.onScrolled(recyclerView, dx, dy);
        //向下滑动，并且已经不能再往下滑，说明到底了
        if (dy > 0 && !recyclerView.canScrollVertically(1) && onLoadListener != null) {
            onLoadListener.onLoad();
        }
    }

    /**
     * 加载更多的回调
     */
    public interface OnLoadListener {
        /**
         * Called on the UI thread from the scroll callback.
         */
        void onLoad();
    }
}
