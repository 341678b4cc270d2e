/*
 * Adapts a subscriber into an Action1 error callback that passes each incoming value, cast to
 * Throwable, straight to the subscriber's onError.
 */
package com.mirotra.customer.core.order.callbacks;

import rx.Subscriber;

final class ThrowableAction implements rx.functions.Action1 {
    private final Subscriber subscriber;

    private ThrowableAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.functions.Action1 lambdaFactory$(Subscriber subscriber) {
        return new ThrowableAction(subscriber);
    }

    @Override
    public void call(Object error) {
        this.subscriber.onError((Throwable) error);
    }
}
