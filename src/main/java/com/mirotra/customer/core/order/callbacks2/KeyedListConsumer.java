package com.mirotra.customer.core.order.callbacks2;

import java.util.List;

import rx.Subscriber;

/**
 * Captures a String and an Subscriber, then calls emitAvailableItems with both and each emitted List.
 */
final class KeyedListConsumer implements rx.functions.Action1 {

    private KeyedListConsumer(String instance, Subscriber subscriber) {
        this.instance = instance;
        this.subscriber = subscriber;
    }

    private final String instance;
    private final Subscriber subscriber;

    public static rx.functions.Action1 create(String instance, Subscriber subscriber) {
        return new KeyedListConsumer(instance, subscriber);
    }

    @Override
    public void call(Object value) {
        // The List cast is raw, so element types are not checked here.
        CheckoutPresenter2.emitAvailableItems(instance, subscriber, (List)value);
    }
}
