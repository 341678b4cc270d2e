/*
 * Rx error action that routes a failure from an inner Observable, such as the JSON parse in
 * OpenBankProvider.emitSubscription, to the outer subscriber's onError.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Subscriber;
import rx.functions.Action1;

final class ErrorConsumer implements Action1 {
    private final Subscriber subscriber;
    private ErrorConsumer(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new ErrorConsumer(subscriber);
    }

    @Override
    public void call(Object error) {
        subscriber.onError( (Throwable)error);
    }
}
