/*
 * Error action bound to a single Subscriber, to whose onError it delivers every emitted Throwable.
 */
package com.mirotra.customer.core.order.callbacks2;

import rx.Subscriber;

/**
 * Passes each Throwable straight to onError on the captured Subscriber.
 */
final class SubscriberErrorConsumer2 implements rx.functions.Action1 {

    private SubscriberErrorConsumer2(Subscriber instance) {
        this.instance = instance;
    }

    private final Subscriber instance;

    public static rx.functions.Action1 create(Subscriber instance) {
        return new SubscriberErrorConsumer2(instance);
    }

    @Override
    public void call(Object value) {
        // In RxJava, onError is a terminal signal for the subscriber that receives it.
        instance.onError((Throwable)value);
    }
}
