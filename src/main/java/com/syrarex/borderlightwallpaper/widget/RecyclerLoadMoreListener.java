package com.syrarex.borderlightwallpaper.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when a downward scroll reaches the end of the list, once for each item count,
 * so a page is asked for only after the previous one has changed the list.
 */
public abstract class RecyclerLoadMoreListener extends RecyclerView.OnScrollListener {
    private int mRequestedAt = -1;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0 || recyclerView.canScrollVertically(1)) return;
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        if (count != mRequestedAt) {
            mRequestedAt = count;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
