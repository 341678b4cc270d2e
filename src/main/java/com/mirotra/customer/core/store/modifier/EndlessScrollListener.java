/*
 * Counts loaded rows in steps of ten and runs a supplied action whenever more rows should be
 * loaded. The caller sets the loading and end-of-list flags, and this class reports them through
 * its isLoading and isFinished overrides. reset clears the count and both flags so a new list can
 * start.
 */
package com.mirotra.customer.core.store.modifier;

import android.support.v7.widget.LinearLayoutManager;

import rx.functions.Action0;

public class EndlessScrollListener extends com.mirotra.customer.core.base.paging.EndlessScrollListener {
    private boolean loading;
    private final Action0 loadMoreAction;
    private boolean endReached;
    private int loadedCount = 0;

    public EndlessScrollListener(LinearLayoutManager layoutManager, Action0 loadMoreAction) {
        super(layoutManager);
        this.loadMoreAction = loadMoreAction;
    }

    @Override
    public void loadMore() {
        // The count goes up before the action runs, so getLoadedCount already includes the page
        // being requested; three calls give 30.
        loadedCount += 10;
        loadMoreAction.call();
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

    public int getLoadedCount() {
        return loadedCount;
    }

    public void reset() {
        loadedCount = 0;
        loading = false;
        endReached = false;
    }

    public void decrementLoadedCount() {
        // Undoes one loadMore step: a count of 30 becomes 20.
        loadedCount -= 10;
    }
}
