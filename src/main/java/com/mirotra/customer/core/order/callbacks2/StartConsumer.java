package com.mirotra.customer.core.order.callbacks2;

import rx.e_2;

/**
 * Bridges the start callback into CheckoutPresenter2.loadStoreData with the held presenter.
 */
final class StartConsumer implements rx.a_2.a_3 {

    private StartConsumer(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.a_2.a_3 create(CheckoutPresenter2 instance) {
        return new StartConsumer(instance);
    }

    @Override
    public void call(Object value) {
        // The value must be an e_2, or the cast throws ClassCastException before loadStoreData
        // runs.
        CheckoutPresenter2.loadStoreData(instance, (e_2)value);
    }
}
