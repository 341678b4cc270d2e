/*
 * Adapts a subscriber into an Action1 error callback. Each call casts its argument to Throwable
 * and passes it to the subscriber's onError, ending that stream with the failure.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Subscriber;
import rx.functions.Action1;

// Lambda wrapper
final class SubscriberErrorAction implements Action1 {
    private final Subscriber subscriber;

    private SubscriberErrorAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new SubscriberErrorAction(subscriber);
    }

    @Override
    public void call(Object arg) {
        subscriber.onError((Throwable) arg);
    }
}
