/*
 * A stateless Rx function that maps a Store to the payment processor returned by its
 * getPaymentProcessor method; getInstance always returns the one shared instance.
 */
package com.mirotra.customer.core.store.repository;

import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.store.fetch.model.Store;

import rx.functions.Func1;

final class ItemGroupsExtractor implements Func1<Store, PaymentProcessor> {

    private static final ItemGroupsExtractor instance = new ItemGroupsExtractor();

    private ItemGroupsExtractor() {
    }

    public static Func1<Store, PaymentProcessor> getInstance() {
        return instance;
    }

    @Override
    public PaymentProcessor call(Store res) {
        return res.getPaymentProcessor();
    }
}
