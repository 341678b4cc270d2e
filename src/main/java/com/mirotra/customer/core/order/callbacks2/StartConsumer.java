package com.mirotra.customer.core.order.callbacks2;

import rx.Subscriber;

/**
 * Bridges the start callback into CheckoutPresenter2.loadStoreData with the held presenter.
 */
final class StartConsumer implements rx.Observable.OnSubscribe {

    private StartConsumer(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.Observable.OnSubscribe create(CheckoutPresenter2 instance) {
        return new StartConsumer(instance);
    }

    @Override
    public void call(Object value) {
        // The value must be an Subscriber, or the cast throws ClassCastException before loadStoreData
        // runs.
        instance.loadStoreData((Subscriber)value);
    }
}
