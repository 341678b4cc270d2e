package com.mirotra.customer.core.order.callbacks2;

import rx.e_2;

/**
 * Behaves the same as SubscriberErrorConsumer2: each Throwable goes to a_ on the captured e_2.
 */
final class SubscriberErrorConsumer3 implements rx.b.b_2 {

    private SubscriberErrorConsumer3(e_2 instance) {
        this.instance = instance;
    }

    private final e_2 instance;

    public static rx.b.b_2 create(e_2 instance) {
        return new SubscriberErrorConsumer3(instance);
    }

    @Override
    public void call(Object value) {
        // A non-Throwable value throws ClassCastException here.
        instance.a_((Throwable)value);
    }
}
