package com.mirotra.customer.core.order.callbacks2;

import rx.Subscriber;

/**
 * Behaves the same as SubscriberErrorConsumer2: each Throwable goes to onError on the captured Subscriber.
 */
final class SubscriberErrorConsumer3 implements rx.functions.Action1 {

    private SubscriberErrorConsumer3(Subscriber instance) {
        this.instance = instance;
    }

    private final Subscriber instance;

    public static rx.functions.Action1 create(Subscriber instance) {
        return new SubscriberErrorConsumer3(instance);
    }

    @Override
    public void call(Object value) {
        // A non-Throwable value throws ClassCastException here.
        instance.onError((Throwable)value);
    }
}
