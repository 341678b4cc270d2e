package com.mirotra.customer.core.order.callbacks2;

import rx.e_2;

/**
 * Error path that passes the Throwable to emitLoadError along with both the presenter and the
 * captured e_2.
 */
final class SubscriberErrorConsumer implements rx.b.b_2 {

    private SubscriberErrorConsumer(CheckoutPresenter2 instance, e_2 subscriber) {
        this.instance = instance;
        this.subscriber = subscriber;
    }

    private final CheckoutPresenter2 instance;
    private final e_2 subscriber;

    public static rx.b.b_2 create(CheckoutPresenter2 instance, e_2 subscriber) {
        return new SubscriberErrorConsumer(instance, subscriber);
    }

    @Override
    public void call(Object value) {
        // Both captured references are fixed per instance, so a new subscription needs a new
        // consumer.
        CheckoutPresenter2.emitLoadError(instance, subscriber, (Throwable)value);
    }
}
