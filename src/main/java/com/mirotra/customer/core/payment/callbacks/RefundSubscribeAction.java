package com.mirotra.customer.core.payment.callbacks;

import rx.a_2;
import rx.e_2;

/**
 * Rx subscribe action that calls requestCapture with four captured strings when an observer
 * subscribes.
 */
final class RefundSubscribeAction implements a_2.a_3 {

    private final String key;
    private final String value;
    private final String token;
    private final String reference;
    private final WorldNetGateway controller;

    private RefundSubscribeAction(WorldNetGateway controller, String key, String value, String token, String reference) {
        this.controller = controller;
        this.key = key;
        this.value = value;
        this.token = token;
        this.reference = reference;
    }

    public static a_2.a_3 create(WorldNetGateway controller, String key, String value, String token, String reference) {
        return new RefundSubscribeAction(controller, key, value, token, reference);
    }

    @Override
    public void call(Object subscriber) {
        // Arguments are passed in the order key, value, token, reference; swapping any of them
        // changes what the gateway receives.
        controller.requestCapture(key, value, token, reference, (e_2) subscriber);
    }
}
