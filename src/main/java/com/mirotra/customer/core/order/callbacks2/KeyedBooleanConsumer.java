package com.mirotra.customer.core.order.callbacks2;

import rx.e_2;

/**
 * Captures a String key and an e_2, then calls loadStoreMenu with both and each emitted Boolean.
 */
final class KeyedBooleanConsumer implements rx.b.b_2 {

    private KeyedBooleanConsumer(String info, e_2 subscriber) {
        this.info = info;
        this.subscriber = subscriber;
    }

    private final String info;
    private final e_2 subscriber;

    public static rx.b.b_2 create(String info, e_2 subscriber) {
        return new KeyedBooleanConsumer(info, subscriber);
    }

    @Override
    public void call(Object value) {
        // A null Boolean passes the cast and reaches loadStoreMenu as null.
        CheckoutPresenter2.loadStoreMenu(info, subscriber, (Boolean)value);
    }
}
