/*
 * Rx subscribe action that defers AlphaBankProcessor.requestCardDetails until subscription and
 * then passes the two stored strings and the subscriber.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class ValidateSubscribeAction implements Observable.OnSubscribe {

    private final String key;
    private final String value;

    private ValidateSubscribeAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static Observable.OnSubscribe create(String key, String value) {
        return new ValidateSubscribeAction(key, value);
    }

    @Override
    public void call(Object subscriber) {
        // The call is repeated for every subscriber, since this action keeps no result between
        // subscriptions.
        AlphaBankProcessor.requestCardDetails(key, value, (Subscriber) subscriber);
    }
}
