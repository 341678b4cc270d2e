package com.mirotra.customer.core.order.callbacks2;

import rx.e_2;

/**
 * Passes each Throwable straight to a_ on the captured e_2.
 */
final class SubscriberErrorConsumer2 implements rx.b.b_2 {

    private SubscriberErrorConsumer2(e_2 instance) {
        this.instance = instance;
    }

    private final e_2 instance;

    public static rx.b.b_2 create(e_2 instance) {
        return new SubscriberErrorConsumer2(instance);
    }

    @Override
    public void call(Object value) {
        // A non-Throwable value throws ClassCastException here.
        instance.a_((Throwable)value);
    }
}
