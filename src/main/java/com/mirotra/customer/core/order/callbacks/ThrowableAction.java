package com.mirotra.customer.core.order.callbacks;

import java.lang.invoke.LambdaForm$Hidden;

import rx.e_2;

/**
 * Error action that forwards a Throwable from a reactive stream to the captured subscriber.
 */
final class ThrowableAction implements rx.b.b_2 {
    private final e_2 subscriber;

    private ThrowableAction(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.b.b_2 lambdaFactory$(e_2 subscriber) {
        return new ThrowableAction(subscriber);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object error) {
        // The cast holds because error callbacks only receive Throwables.
        this.subscriber.a_((Throwable) error);
    }
}
