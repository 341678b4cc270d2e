package com.mirotra.customer.core.order.callbacks;

import java.lang.invoke.LambdaForm$Hidden;

import rx.e_2;

/**
 * Error action that forwards a Throwable from a subscription to the captured subscriber.
 */
final class SubscriptionErrorAction implements rx.b.b_2 {
    private final e_2 subscriber;

    private SubscriptionErrorAction(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.b.b_2 lambdaFactory$(e_2 subscriber) {
        return new SubscriptionErrorAction(subscriber);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object error) {
        // Throwable cast is safe for error callbacks.
        this.subscriber.a_((Throwable) error);
    }
}
