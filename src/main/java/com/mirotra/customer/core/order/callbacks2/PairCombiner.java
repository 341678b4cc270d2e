/*
 * Stateless Func2 that packs a Store and a MenuItem2 into a support-library Pair, in that order;
 * every create call returns the same shared instance.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.support.v4.util.Pair;

import com.mirotra.customer.core.store.fetch.model.MenuItem2;
import com.mirotra.customer.core.store.fetch.model.Store;

final class PairCombiner implements rx.functions.Func2 {

    private PairCombiner()  {}

    private final static PairCombiner INSTANCE = new PairCombiner();

    public static rx.functions.Func2 create() {
        return PairCombiner.INSTANCE;
    }

    @Override
    public Object call(Object first, Object second) {
        // first must be a Store and second a MenuItem2, or the cast throws ClassCastException.
        return new Pair<Store, MenuItem2>((Store)first, (MenuItem2)second);
    }
}
