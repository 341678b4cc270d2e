/*
 * Shared stateless function that maps each Store to its hasEnabledServiceType() result.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.store.fetch.model.Store;

final class StoreIdFunc implements rx.functions.Func1 {
    private static final StoreIdFunc INSTANCE = new StoreIdFunc();

    private StoreIdFunc() {
    }

    public static rx.functions.Func1 instance() {
        return INSTANCE;
    }

    @Override public Object call(final Object input) {
        // A null store throws NullPointerException here.
        return ((Store) input).hasEnabledServiceType();
    }
}
