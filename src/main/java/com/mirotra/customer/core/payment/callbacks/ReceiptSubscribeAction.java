package com.mirotra.customer.core.payment.callbacks;

import rx.a_2;
import rx.e_2;

/**
 * Rx subscribe action that runs deleteLocalCard with the two captured strings for each new
 * subscriber.
 */
final class ReceiptSubscribeAction implements a_2.a_3 {

    private final String key;
    private final String value;
    private final WorldNetGateway controller;

    private ReceiptSubscribeAction(WorldNetGateway controller, String key, String value) {
        this.controller = controller;
        this.key = key;
        this.value = value;
    }

    public static a_2.a_3 create(WorldNetGateway controller, String key, String value) {
        return new ReceiptSubscribeAction(controller, key, value);
    }

    @Override
    public void call(Object subscriber) {
        // The work starts only on subscription and runs once per subscriber, with the same
        // captured arguments each time.
        controller.deleteLocalCard(key, value, (e_2) subscriber);
    }
}
