package com.mirotra.customer.core.payment.callbacks;

import rx.a_2;
import rx.e_2;

/**
 * Rx subscribe action that calls the static requestCardCancel with the two captured strings on
 * subscription.
 */
final class VoidSubscribeAction implements a_2.a_3 {

    private final String key;
    private final String value;

    private VoidSubscribeAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static a_2.a_3 create(String key, String value) {
        return new VoidSubscribeAction(key, value);
    }

    @Override
    public void call(Object subscriber) {
        // Each subscriber causes its own request with the same arguments.
        AlphaBankProcessor.requestCardCancel(key, value, (e_2) subscriber);
    }
}
