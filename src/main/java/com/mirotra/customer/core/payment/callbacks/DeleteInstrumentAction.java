/*
 * Defers an order-details request until subscription: each subscriber to an Observable built from
 * this hook causes its own call to TrakNPayGateway.sendDeleteRequest with the stored key and
 * hashKey.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class DeleteInstrumentAction implements Observable.OnSubscribe {
    private final String key;
    private final String hashKey;

    private DeleteInstrumentAction(String key, String hashKey) {
        this.key = key;
        this.hashKey = hashKey;
    }

    public static Observable.OnSubscribe create(String key, String hashKey) {
        return new DeleteInstrumentAction(key, hashKey);
    }

    @Override
    public void call(Object o) {
        TrakNPayGateway.sendDeleteRequest(key, hashKey, (Subscriber) o);
    }
}
