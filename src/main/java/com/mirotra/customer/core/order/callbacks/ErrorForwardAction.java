package com.mirotra.customer.core.order.callbacks;

import java.lang.invoke.LambdaForm$Hidden;

import rx.e_2;

/**
 * Error action that passes a stream Throwable on to the captured subscriber.
 */
final class ErrorForwardAction implements rx.b.b_2 {
    private final e_2 subscriber;

    private ErrorForwardAction(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.b.b_2 lambdaFactory$(e_2 subscriber) {
        return new ErrorForwardAction(subscriber);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object error) {
        // Casts to Throwable since error callbacks deliver only Throwables.
        this.subscriber.a_((Throwable) error);
    }
}
