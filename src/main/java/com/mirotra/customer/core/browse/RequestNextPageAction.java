/*
 * Rx Action0 given to the EndlessScrollListener that listenForLayoutChanges builds in place of an
 * existing one; calling it runs loadNextPage.
 */
package com.mirotra.customer.core.browse;

final class RequestNextPageAction implements rx.functions.Action0 {

    private final StoreListFragment fragment;

    private RequestNextPageAction(StoreListFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action0 create(StoreListFragment fragment) {
        return new RequestNextPageAction(fragment);
    }

    @Override
    public void call() {
        fragment.loadNextPage();
    }
}
