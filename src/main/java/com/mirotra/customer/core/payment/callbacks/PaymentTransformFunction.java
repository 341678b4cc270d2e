/*
 * Rx Func1 that casts each item to BindingPayment and returns what
 * WorldNetGateway.matchesProcessorHash gives for the captured key and that item.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.model.BindingPayment;

import rx.functions.Func1;

final class PaymentTransformFunction implements Func1 {

    private final String key;

    private PaymentTransformFunction(String key) {
        this.key = key;
    }

    public static Func1 create(String key) {
        return new PaymentTransformFunction(key);
    }

    @Override
    public Object call(Object data) {
        // Items that are not BindingPayment throw ClassCastException here.
        return WorldNetGateway.matchesProcessorHash(key, (BindingPayment) data);
    }
}
