/*
 * RxJava error callback that ends the given FormUrlResponse subscriber by passing the received
 * throwable to onError; a non-Throwable argument fails the cast with ClassCastException.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.model.FormUrlResponse;

import rx.Subscriber;
import rx.functions.Action1;

final class ErrorForwardAction implements Action1 {

    private final Subscriber<? super FormUrlResponse> subscriber;

    private ErrorForwardAction(Subscriber<? super FormUrlResponse> subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber<? super FormUrlResponse> subscriber) {
        return new ErrorForwardAction(subscriber);
    }

    @Override
    public void call(Object throwable) {
        subscriber.onError((Throwable) throwable);
    }
}
