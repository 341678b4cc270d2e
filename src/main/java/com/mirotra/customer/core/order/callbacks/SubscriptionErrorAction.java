/*
 * Wraps a subscriber as an Action1 that forwards any error it receives to the subscriber's
 * onError. The value is cast to Throwable first, so a value that is not a Throwable throws
 * ClassCastException.
 */
package com.mirotra.customer.core.order.callbacks;

import rx.Subscriber;

final class SubscriptionErrorAction implements rx.functions.Action1 {
    private final Subscriber subscriber;

    private SubscriptionErrorAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.functions.Action1 lambdaFactory$(Subscriber subscriber) {
        return new SubscriptionErrorAction(subscriber);
    }

    @Override
    public void call(Object error) {
        this.subscriber.onError((Throwable) error);
    }
}
