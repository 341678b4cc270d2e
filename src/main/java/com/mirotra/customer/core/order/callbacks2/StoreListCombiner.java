package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.store.fetch.model.Store;

import java.util.List;

/**
 * Combines a Store, taken first, with a List, taken second, through buildPaymentOptions. This is the
 * reverse of the order ListPriceCombiner expects.
 */
final class StoreListCombiner implements rx.functions.Func2 {

    private StoreListCombiner(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Func2 create(CheckoutPresenter2 instance) {
        return new StoreListCombiner(instance);
    }

    @Override
    public Object call(Object first, Object second) {
        // Keep the sources in Store, List order, or the casts throw ClassCastException.
        return instance.buildPaymentOptions((Store)first, (List)second);
    }
}
