package com.mirotra.customer.core.store.ui;

import rx.b.b_2;

/**
 * Sends menu loading errors to StoreMenuCategoriesFragment.onMenuError; it is unrelated to
 * reviews.
 */
final class ReviewsFailureAction implements b_2 {
    private final StoreMenuCategoriesFragment fragment;

    private ReviewsFailureAction(StoreMenuCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    public static b_2 create(StoreMenuCategoriesFragment fragment) {
        return new ReviewsFailureAction(fragment);
    }

    @Override
    public void call(Object p1) {
        fragment.onMenuError((Throwable) p1);
    }
}
