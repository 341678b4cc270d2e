/*
 * Func1 that maps each emitted Store to whatever loadPaymentChoices returns on the held presenter.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.store.fetch.model.Store;

final class StoreFunc implements rx.functions.Func1 {

    private StoreFunc(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Func1 create(CheckoutPresenter2 instance) {
        return new StoreFunc(instance);
    }

    @Override
    public Object call(Object value) {
        // A null Store passes the cast and reaches loadPaymentChoices.
        return instance.loadPaymentChoices((Store)value);
    }
}
