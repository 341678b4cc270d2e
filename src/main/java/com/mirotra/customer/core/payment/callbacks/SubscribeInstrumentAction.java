/*
 * On each subscription, runs TrakNPayGateway.sendSaveRequest with the stored key and hashKey, so
 * the order-payment request behind cancelPayment is sent once per subscriber and not when the
 * Observable is built.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class SubscribeInstrumentAction implements Observable.OnSubscribe {
    private final String key;
    private final String hashKey;

    private SubscribeInstrumentAction(String key, String hashKey) {
        this.key = key;
        this.hashKey = hashKey;
    }

    public static Observable.OnSubscribe create(String key, String hashKey) {
        return new SubscribeInstrumentAction(key, hashKey);
    }

    @Override
    public void call(Object o) {
        TrakNPayGateway.sendSaveRequest(key, hashKey, (Subscriber) o);
    }
}
