/*
 * Rx Action0 for the first EndlessScrollListener built in StoreListFragment.onViewCreated; calling
 * it runs loadNextPage, which asks the presenter for the next page.
 */
package com.mirotra.customer.core.browse;

final class LoadNextPageAction implements rx.functions.Action0 {

    private final StoreListFragment fragment;

    private LoadNextPageAction(StoreListFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action0 create(StoreListFragment fragment) {
        return new LoadNextPageAction(fragment);
    }

    @Override
    public void call() {
        fragment.loadNextPage();
    }
}
