/*
 * Wraps an RxJava subscriber as an Action1 that pushes each error object it receives into that
 * subscriber's onError.
 */
package com.mirotra.customer.core.order.callbacks;

import rx.Subscriber;

final class ErrorForwardAction implements rx.functions.Action1 {
    private final Subscriber subscriber;

    private ErrorForwardAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.functions.Action1 lambdaFactory$(Subscriber subscriber) {
        return new ErrorForwardAction(subscriber);
    }

    @Override
    public void call(Object error) {
        // A value that is not a Throwable fails the cast with ClassCastException.
        this.subscriber.onError((Throwable) error);
    }
}
