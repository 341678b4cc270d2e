/*
 * Rx mapping function bound to one StoreMenuCategoriesFragment. It casts each input to Store and
 * returns whatever loadStore builds from it. A non-Store input fails the cast.
 */
package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.fetch.model.Store;

import rx.functions.Func1;

final class ReviewsMapper implements Func1 {
    private final StoreMenuCategoriesFragment fragment;

    private ReviewsMapper(StoreMenuCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    public static Func1 create(StoreMenuCategoriesFragment fragment) {
        return new ReviewsMapper(fragment);
    }

    @Override
    public Object call(Object p1) {
        return fragment.loadStore((Store) p1);
    }
}
