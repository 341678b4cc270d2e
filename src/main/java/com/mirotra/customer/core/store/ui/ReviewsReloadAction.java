package com.mirotra.customer.core.store.ui;

import rx.b.a_2;

/**
 * Calls StoreMenuCategoriesFragment.storeChanged; it holds a fragment reference, so it is made per
 * fragment.
 */
final class ReviewsReloadAction implements a_2 {
    private final StoreMenuCategoriesFragment fragment;

    private ReviewsReloadAction(StoreMenuCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    public static a_2 create(StoreMenuCategoriesFragment fragment) {
        return new ReviewsReloadAction(fragment);
    }

    @Override
    public void a() {
        fragment.storeChanged();
    }
}
