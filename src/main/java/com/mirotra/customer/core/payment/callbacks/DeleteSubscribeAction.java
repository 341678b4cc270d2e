/*
 * Rx subscribe action whose only work is to call WorldNetGateway.sendSyncRequest with its two
 * stored strings once a subscriber arrives.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class DeleteSubscribeAction implements Observable.OnSubscribe {

    private final String key;
    private final String value;

    private DeleteSubscribeAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static Observable.OnSubscribe create(String key, String value) {
        return new DeleteSubscribeAction(key, value);
    }

    @Override
    public void call(Object subscriber) {
        // Runs again for each subscriber, and each run casts the incoming Object to Subscriber.
        WorldNetGateway.sendSyncRequest(key, value, (Subscriber) subscriber);
    }
}
