/*
 * Rx subscribe action that, per subscription, calls deleteLocalCard on the held WorldNetGateway
 * instance with two captured strings and the new subscriber.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class ReceiptSubscribeAction implements Observable.OnSubscribe {

    private final String key;
    private final String value;
    private final WorldNetGateway controller;

    private ReceiptSubscribeAction(WorldNetGateway controller, String key, String value) {
        this.controller = controller;
        this.key = key;
        this.value = value;
    }

    public static Observable.OnSubscribe create(WorldNetGateway controller, String key, String value) {
        return new ReceiptSubscribeAction(controller, key, value);
    }

    @Override
    public void call(Object subscriber) {
        // This is an instance call, so the outcome goes to the gateway object given to create, and
        // each subscription repeats it.
        controller.deleteLocalCard(key, value, (Subscriber) subscriber);
    }
}
