/*
 * Rx error callback tied to one StoreMenuCategoriesFragment for its lifetime.
 */
package com.mirotra.customer.core.store.ui;

import rx.functions.Action1;

/**
 * Sends menu loading errors to StoreMenuCategoriesFragment.showError; it is unrelated to
 * reviews.
 */
final class ReviewsFailureAction implements Action1 {
    private final StoreMenuCategoriesFragment fragment;

    private ReviewsFailureAction(StoreMenuCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(StoreMenuCategoriesFragment fragment) {
        return new ReviewsFailureAction(fragment);
    }

    @Override
    public void call(Object p1) {
        // A value that is not a Throwable fails this cast with ClassCastException instead of
        // reaching showError.
        fragment.showError((Throwable) p1);
    }
}
