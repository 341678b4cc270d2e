/*
 * Error half of the profile subscription in loadProfile: a failed profile fetch is cast to
 * Throwable and passed to the payment subscriber's onError, so the payment stream fails too.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Subscriber;
import rx.functions.Action1;

final class ProfileErrorAction implements Action1 {
    private final Subscriber subscriber;

    private ProfileErrorAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new ProfileErrorAction(subscriber);
    }

    @Override
    public void call(Object o) {
        subscriber.onError((Throwable) o);
    }
}
