package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

/**
 * Rx subscribe action that calls accessSendPayment on a held AlphaBankProcessor instance with four captured
 * strings.
 */
final class CaptureSubscribeAction implements Observable.OnSubscribe {

    private final String key;
    private final String value;
    private final String token;
    private final String reference;
    private final AlphaBankProcessor gateway;

    private CaptureSubscribeAction(AlphaBankProcessor gateway, String key, String value, String token, String reference) {
        this.gateway = gateway;
        this.key = key;
        this.value = value;
        this.token = token;
        this.reference = reference;
    }

    public static Observable.OnSubscribe create(AlphaBankProcessor gateway, String key, String value, String token, String reference) {
        return new CaptureSubscribeAction(gateway, key, value, token, reference);
    }

    @Override
    public void call(Object subscriber) {
        // The order is key, value, token, reference; every subscription calls accessSendPayment again with
        // these same values, so subscribing twice sends it twice.
        AlphaBankProcessor.accessSendPayment(gateway, key, value, token, reference, (Subscriber) subscriber);
    }
}
