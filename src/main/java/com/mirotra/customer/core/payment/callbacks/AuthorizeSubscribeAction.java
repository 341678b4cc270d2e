/*
 * Defers AlphaBankProcessor.requestCardDelete until an observer subscribes, passing the two
 * captured strings and that subscriber. The subscriber is signalled from there, not here.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class AuthorizeSubscribeAction implements Observable.OnSubscribe {

    private final String key;
    private final String value;

    private AuthorizeSubscribeAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static Observable.OnSubscribe create(String key, String value) {
        return new AuthorizeSubscribeAction(key, value);
    }

    @Override
    public void call(Object subscriber) {
        // This runs once per subscription, so every subscriber triggers its own call with the same
        // two strings.
        AlphaBankProcessor.requestCardDelete(key, value, (Subscriber) subscriber);
    }
}
