package com.mirotra.customer.core.order.callbacks2;

import java.util.List;

import rx.e_2;

/**
 * Captures a String and an e_2, then calls emitAvailableItems with both and each emitted List.
 */
final class KeyedListConsumer implements rx.b.b_2 {

    private KeyedListConsumer(String instance, e_2 subscriber) {
        this.instance = instance;
        this.subscriber = subscriber;
    }

    private final String instance;
    private final e_2 subscriber;

    public static rx.b.b_2 create(String instance, e_2 subscriber) {
        return new KeyedListConsumer(instance, subscriber);
    }

    @Override
    public void call(Object value) {
        // The List cast is raw, so element types are not checked here.
        CheckoutPresenter2.emitAvailableItems(instance, subscriber, (List)value);
    }
}
