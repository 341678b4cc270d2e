package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.model.BindingPayment;

import rx.functions.Func1;

/**
 * Filter for the locally stored bindings: keeps those of the processor whose hash was captured
 * when this filter was created.
 */
final class PaymentLookupMapper implements Func1 {
    private final String token;
    private PaymentLookupMapper(String token) {
        this.token = token;
    }

    public static Func1 create(String token) {
        return new PaymentLookupMapper(token);
    }

    @Override
    public Object call(Object payment) {
        // The element must be a BindingPayment; any other type fails the cast.
        return EWayPaymentProcessor.accessIsCardMatching(token, (BindingPayment)payment);
    }
}
