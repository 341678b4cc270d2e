package com.mirotra.customer.core.order.callbacks2;

import rx.Subscriber;

/**
 * Captures a String key and an Subscriber, then calls loadStoreMenu with both and each emitted Boolean.
 */
final class KeyedBooleanConsumer implements rx.functions.Action1 {

    private KeyedBooleanConsumer(String info, Subscriber subscriber) {
        this.info = info;
        this.subscriber = subscriber;
    }

    private final String info;
    private final Subscriber subscriber;

    public static rx.functions.Action1 create(String info, Subscriber subscriber) {
        return new KeyedBooleanConsumer(info, subscriber);
    }

    @Override
    public void call(Object value) {
        // A null Boolean passes the cast and reaches loadStoreMenu as null.
        CheckoutPresenter2.loadStoreMenu(info, subscriber, (Boolean)value);
    }
}
