package com.mirotra.customer.core.payment.callbacks;

import rx.a_2;
import rx.e_2;

/**
 * Rx subscribe action that calls the gateway's static sendSyncRequest with two captured strings on
 * each subscription.
 */
final class DeleteSubscribeAction implements a_2.a_3 {

    private final String key;
    private final String value;

    private DeleteSubscribeAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static a_2.a_3 create(String key, String value) {
        return new DeleteSubscribeAction(key, value);
    }

    @Override
    public void call(Object subscriber) {
        // No gateway instance is held, since the target method is static.
        WorldNetGateway.sendSyncRequest(key, value, (e_2) subscriber);
    }
}
