package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.store.fetch.model.Store;

/**
 * Maps each Store to whatever fetchPaymentCards returns for the held presenter.
 */
final class StoreMapper implements rx.functions.Func1 {

    private StoreMapper(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Func1 create(CheckoutPresenter2 instance) {
        return new StoreMapper(instance);
    }

    @Override
    public Object call(Object value) {
        // The result is returned unchanged, so its type is set by fetchPaymentCards alone.
        return instance.fetchPaymentCards((Store)value);
    }
}
