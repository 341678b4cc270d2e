/*
 * Rx Action0 given to StoreListAdapter; calling it runs finishLoadingMore, which clears
 * end-reached on the paging listener and asks it to loadMore.
 */
package com.mirotra.customer.core.browse;

final class LoadFailedAction implements rx.functions.Action0 {

    private final StoreListFragment fragment;

    private LoadFailedAction(StoreListFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action0 create(StoreListFragment fragment) {
        return new LoadFailedAction(fragment);
    }

    @Override
    public void call() {
        fragment.finishLoadingMore();
    }
}
