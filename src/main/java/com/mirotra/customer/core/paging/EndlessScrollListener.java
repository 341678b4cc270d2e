/*
 * Paging scroll listener that keeps a running count of requested items and asks for the next page
 * through loadMoreListener; the page loader sets the loading and end-reached flags from outside.
 */
package com.mirotra.customer.core.paging;

import android.support.v7.widget.LinearLayoutManager;

public class EndlessScrollListener extends com.mirotra.customer.core.base.paging.EndlessScrollListener {

    private int loadedItemCount = 0;

    private boolean loading;
    private boolean endReached;

    public final int visibleThreshold;

    private final rx.functions.Action0 loadMoreListener;


    /**
     * Uses integer division: pageSize 10 gives 20/10+10 = 12, and pageSize 25 gives 0+25 = 25; a
     * pageSize of 0 throws ArithmeticException.
     */
    public EndlessScrollListener(LinearLayoutManager layoutManager, rx.functions.Action0 loadMoreListener, int pageSize) {
        super(layoutManager);
        this.loadMoreListener = loadMoreListener;

        // smaller pages get a larger extra threshold
        this.visibleThreshold = 20 / pageSize + pageSize;
    }

    /**
     * Builds a listener that starts from a given item count and flags instead of the empty state.
     */
    public EndlessScrollListener(LinearLayoutManager layoutManager, rx.functions.Action0 loadMoreListener, int pageSize, int loadedItemCount, boolean loading, boolean endReached) {
        super(layoutManager);
        this.loadMoreListener = loadMoreListener;
        // smaller pages get a larger extra threshold
        this.visibleThreshold = 20 / pageSize + pageSize;
        this.loadedItemCount = loadedItemCount;
        this.loading = loading;
        this.endReached = endReached;
    }

    @Override
    public void loadMore() {
        // The count grows by visibleThreshold rather than by the number of items returned;
        // rollbackLoad subtracts the same amount to undo one step.
        loadedItemCount += visibleThreshold;
        loadMoreListener.call();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isFinished() {
        return endReached;
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getLoadedItemCount() {
        return loadedItemCount;
    }

    /**
     * Returns to the initial state, so paging counts from zero and loadMore may fire again.
     */
    public void reset() {
        loadedItemCount = 0;
        loading = false;
        endReached = false;
    }

    public void rollbackLoad(){
        loadedItemCount -= visibleThreshold;
    }
}
