package com.mirotra.customer.core.profile.view;

import java.lang.invoke.LambdaForm$Hidden;

import com.mirotra.customer.core.profile.dto.CustomerDto;

import rx.b.b_2;
import rx.e_2;

/**
 * Reports a finished name update to the waiting subscriber.
 */
final class NameResultAction implements b_2 {
    private final e_2 subscriber;

    private NameResultAction(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static b_2 create(e_2 subscriber) {
        return new NameResultAction(subscriber);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object p1) {
        NameValueHolder.notifySaved(this.subscriber, (CustomerDto) p1);
    }
}
