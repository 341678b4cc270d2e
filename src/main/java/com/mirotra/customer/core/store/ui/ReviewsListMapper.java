/*
 * A single shared Rx mapping function. It casts its input to List and returns
 * StoreMenuCategoriesFragment.toMenuData of that list.
 */
package com.mirotra.customer.core.store.ui;

import java.util.List;

import rx.functions.Func1;

final class ReviewsListMapper implements Func1 {
    private static final ReviewsListMapper INSTANCE = new ReviewsListMapper();

    private ReviewsListMapper() {

    }

    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(Object p1) {
        return StoreMenuCategoriesFragment.toMenuData((List) p1);
    }
}
