/*
 * A single shared combiner with no state. It casts both inputs to List and wraps them in a new
 * ItemLists, groups first and promo items second.
 */
package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.cart.ItemLists;

import java.util.List;

import rx.functions.Func2;

final class ReviewsPairCombiner implements Func2 {
    private static final ReviewsPairCombiner INSTANCE = new ReviewsPairCombiner();

    private ReviewsPairCombiner() {
    }

    public static Func2 create() {
        return INSTANCE;
    }

    @Override
    public Object call(Object groups, Object promoItems) {
        return new ItemLists((List) groups, (List) promoItems);
    }
}
