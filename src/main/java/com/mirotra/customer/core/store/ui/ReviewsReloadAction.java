package com.mirotra.customer.core.store.ui;

import rx.functions.Action0;

/**
 * Calls StoreMenuCategoriesFragment.openStoreInfo; it holds a fragment reference, so it is made per
 * fragment.
 */
final class ReviewsReloadAction implements Action0 {
    private final StoreMenuCategoriesFragment fragment;

    private ReviewsReloadAction(StoreMenuCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    public static Action0 create(StoreMenuCategoriesFragment fragment) {
        return new ReviewsReloadAction(fragment);
    }

    @Override
    public void call() {
        fragment.openStoreInfo();
    }
}
