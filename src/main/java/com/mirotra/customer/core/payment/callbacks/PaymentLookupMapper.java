package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.api.model.CardBindingInfo;

import rx.functions.Func1;

/**
 * Maps a CardBindingInfo to the processor's result, carrying along the token captured when this
 * mapper was created.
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
        // The element must be a CardBindingInfo; any other type fails the cast.
        return EWayPaymentProcessor.accessMapCardBindingInfo(token, (CardBindingInfo)payment);
    }
}
