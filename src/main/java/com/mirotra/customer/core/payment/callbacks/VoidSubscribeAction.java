/*
 * Rx subscribe action that, when subscribed, calls AlphaBankProcessor.requestCardCancel with two
 * captured strings and the subscriber.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class VoidSubscribeAction implements Observable.OnSubscribe {

    private final String key;
    private final String value;

    private VoidSubscribeAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static Observable.OnSubscribe create(String key, String value) {
        return new VoidSubscribeAction(key, value);
    }

    @Override
    public void call(Object subscriber) {
        // Each subscription makes its own call; the Object argument must be a Subscriber or the
        // cast throws.
        AlphaBankProcessor.requestCardCancel(key, value, (Subscriber) subscriber);
    }
}
