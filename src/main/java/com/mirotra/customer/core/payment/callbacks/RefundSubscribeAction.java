/*
 * Holds a WorldNetGateway plus four strings. Each subscription forwards them in a fixed order,
 * with the subscriber, to that gateway's sendPayRequest, which does the signalling.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

/**
 * Rx subscribe action that calls sendPayRequest with four captured strings when an observer
 * subscribes.
 */
final class RefundSubscribeAction implements Observable.OnSubscribe {

    private final String key;
    private final String value;
    private final String token;
    private final String reference;
    private final WorldNetGateway controller;

    /**
     * All five references are stored as given, and nothing here checks them for null, so a null
     * shows up only once sendPayRequest uses it.
     */
    private RefundSubscribeAction(WorldNetGateway controller, String key, String value, String token, String reference) {
        this.controller = controller;
        this.key = key;
        this.value = value;
        this.token = token;
        this.reference = reference;
    }

    public static Observable.OnSubscribe create(WorldNetGateway controller, String key, String value, String token, String reference) {
        return new RefundSubscribeAction(controller, key, value, token, reference);
    }

    @Override
    public void call(Object subscriber) {
        // The order key, value, token, reference must match sendPayRequest's parameters. All four
        // are Strings, so a swapped pair would still compile.
        controller.sendPayRequest(key, value, token, reference, (Subscriber) subscriber);
    }
}
