package com.mirotra.customer.core.base.paging;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for a list that loads more items near its end: when the last visible item comes
 * within VISIBLE_THRESHOLD items of the end, loadMore runs, unless the subclass reports it is
 * loading or finished. Upward scrolls are ignored; a layout pass (dy 0) counts, so a first page
 * that does not fill the screen still asks for the next one.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // isLoading() stops repeated scroll events during one fetch from calling loadMore again;
        // isFinished() stops requests past the last page.
        if (dy < 0 || isLoading() || isFinished()) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        // itemCount > 0 keeps an empty list, where the last visible position is -1, from loading.
        // With 20 items, loading starts once item 15 is visible.
        if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= itemCount) {
            loadMore();
        }
    }

    public abstract void loadMore();

    public abstract boolean isLoading();

    public abstract boolean isFinished();
}
