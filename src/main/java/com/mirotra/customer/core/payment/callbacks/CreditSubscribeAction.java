package com.mirotra.customer.core.payment.callbacks;

import rx.a_2;
import rx.e_2;

/**
 * Rx subscribe action that calls the static requestCardInstrument with two captured strings for
 * every subscriber.
 */
final class CreditSubscribeAction implements a_2.a_3 {

    private final String key;
    private final String value;

    private CreditSubscribeAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static a_2.a_3 create(String key, String value) {
        return new CreditSubscribeAction(key, value);
    }

    @Override
    public void call(Object subscriber) {
        // Nothing is sent until subscription, and each subscription sends its own request.
        AlphaBankProcessor.requestCardInstrument(key, value, (e_2) subscriber);
    }
}
