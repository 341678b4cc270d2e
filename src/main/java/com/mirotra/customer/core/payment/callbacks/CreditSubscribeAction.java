/*
 * On each subscription, calls AlphaBankProcessor.requestCardInstrument with the two strings
 * captured by create and the new subscriber. Nothing is emitted directly from this class.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class CreditSubscribeAction implements Observable.OnSubscribe {

    private final String key;
    private final String value;

    private CreditSubscribeAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static Observable.OnSubscribe create(String key, String value) {
        return new CreditSubscribeAction(key, value);
    }

    @Override
    public void call(Object subscriber) {
        // Subscribing twice issues two calls, because no result is cached between subscriptions.
        AlphaBankProcessor.requestCardInstrument(key, value, (Subscriber) subscriber);
    }
}
