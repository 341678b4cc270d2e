/*
 * Rx subscribe action that waits for a subscriber and then passes it, with the two strings fixed
 * at creation, to the static WorldNetGateway.sendBalanceRequest.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class CancelSubscribeAction implements Observable.OnSubscribe {

    private final String key;
    private final String value;

    private CancelSubscribeAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static Observable.OnSubscribe create(String key, String value) {
        return new CancelSubscribeAction(key, value);
    }

    @Override
    public void call(Object subscriber) {
        // The raw Object is cast to Subscriber, so anything else passed in throws
        // ClassCastException before the gateway is reached.
        WorldNetGateway.sendBalanceRequest(key, value, (Subscriber) subscriber);
    }
}
