package com.mirotra.customer.core.browse;

/**
 * Scroll callback for a grid rebuilt from an earlier listener; requests the next page through the
 * fragment.
 */
final class RequestNextPageAction implements rx.b.a_2 {

    private final StoreListFragment fragment;

    private RequestNextPageAction(StoreListFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.b.a_2 create(StoreListFragment fragment) {
        return new RequestNextPageAction(fragment);
    }

    @Override
    public void a() {
        fragment.loadNextPage();
    }
}
