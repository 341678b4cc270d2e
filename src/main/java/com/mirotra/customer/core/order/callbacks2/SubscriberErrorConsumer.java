package com.mirotra.customer.core.order.callbacks2;

import rx.Subscriber;

/**
 * Error path that passes the Throwable to emitLoadError along with both the presenter and the
 * captured Subscriber.
 */
final class SubscriberErrorConsumer implements rx.functions.Action1 {

    private SubscriberErrorConsumer(CheckoutPresenter2 instance, Subscriber subscriber) {
        this.instance = instance;
        this.subscriber = subscriber;
    }

    private final CheckoutPresenter2 instance;
    private final Subscriber subscriber;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance, Subscriber subscriber) {
        return new SubscriberErrorConsumer(instance, subscriber);
    }

    @Override
    public void call(Object value) {
        // Both captured references are fixed per instance, so a new subscription needs a new
        // consumer.
        instance.emitLoadError(subscriber, (Throwable)value);
    }
}
