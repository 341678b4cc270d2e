package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.fetch.model.Store;

import rx.b.f;

/**
 * Maps an emitted Store to the menu fragment's grouped list with promotions; it plays no part in
 * reviews.
 */
final class ReviewsMapper implements f {
    private final StoreMenuCategoriesFragment fragment;

    private ReviewsMapper(StoreMenuCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    public static f create(StoreMenuCategoriesFragment fragment) {
        return new ReviewsMapper(fragment);
    }

    @Override
    public Object call(Object p1) {
        return fragment.toGroupedWithPromotionsList((Store) p1);
    }
}
