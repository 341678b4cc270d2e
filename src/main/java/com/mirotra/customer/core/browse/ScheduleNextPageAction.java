/*
 * Rx Action0 given to the EndlessScrollListener that listenForLayoutChanges builds when no
 * listener exists yet; calling it runs loadNextPage.
 */
package com.mirotra.customer.core.browse;

final class ScheduleNextPageAction implements rx.functions.Action0 {

    private final StoreListFragment fragment;

    private ScheduleNextPageAction(StoreListFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action0 create(StoreListFragment fragment) {
        return new ScheduleNextPageAction(fragment);
    }

    @Override
    public void call() {
        fragment.loadNextPage();
    }
}
