/*
 * Action1 used as an onError callback: it casts the received value to Throwable and hands it to
 * the captured Subscriber's onError.
 */
package com.mirotra.customer.core.profile.view;

import rx.functions.Action1;
import rx.Subscriber;

final class ErrorForwarder implements Action1 {
    private final Subscriber subscriber;

    private ErrorForwarder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new ErrorForwarder(subscriber);
    }

    @Override
    public void call(Object p1) {
        this.subscriber.onError((Throwable) p1);
    }
}
