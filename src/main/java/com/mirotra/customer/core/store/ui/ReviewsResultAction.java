package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.cart.ItemLists;

import rx.functions.Action1;

/**
 * Passes the combined ItemLists to StoreMenuCategoriesFragment.showMenuItems; the value must be an
 * ItemLists, or the cast fails.
 */
final class ReviewsResultAction implements Action1 {
    private final StoreMenuCategoriesFragment fragment;

    private ReviewsResultAction(StoreMenuCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(StoreMenuCategoriesFragment fragment) {
        return new ReviewsResultAction(fragment);
    }

    @Override
    public void call(Object p1) {
        fragment.showMenuItems((ItemLists) p1);
    }
}
