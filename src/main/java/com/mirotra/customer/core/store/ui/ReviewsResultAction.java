package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.cart.ItemLists;

import rx.b.b_2;

/**
 * Passes the combined ItemLists to StoreMenuCategoriesFragment.onMenuLoaded; the value must be an
 * ItemLists, or the cast fails.
 */
final class ReviewsResultAction implements b_2 {
    private final StoreMenuCategoriesFragment fragment;

    private ReviewsResultAction(StoreMenuCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    public static b_2 create(StoreMenuCategoriesFragment fragment) {
        return new ReviewsResultAction(fragment);
    }

    @Override
    public void call(Object p1) {
        fragment.onMenuLoaded((ItemLists) p1);
    }
}
