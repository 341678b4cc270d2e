package com.mirotra.customer.core.profile.view;

import java.lang.invoke.LambdaForm$Hidden;

import rx.b.b_2;
import rx.e_2;

/**
 * Passes any error from the chain on to the subscriber so the caller sees the failure.
 */
final class ErrorForwarder implements b_2 {
    private final e_2 subscriber;

    private ErrorForwarder(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static b_2 create(e_2 subscriber) {
        return new ErrorForwarder(subscriber);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object p1) {
        this.subscriber.a_((Throwable) p1);
    }
}
