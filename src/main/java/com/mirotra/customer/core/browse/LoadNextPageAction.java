package com.mirotra.customer.core.browse;

/**
 * Scroll callback for the first grid; requests the next page of stores through the fragment.
 */
final class LoadNextPageAction implements rx.b.a_2 {

    private final StoreListFragment fragment;

    private LoadNextPageAction(StoreListFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.b.a_2 create(StoreListFragment fragment) {
        return new LoadNextPageAction(fragment);
    }

    @Override
    public void a() {
        fragment.loadNextPage();
    }
}
