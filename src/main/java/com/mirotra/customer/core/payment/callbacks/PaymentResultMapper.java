/*
 * Mapping step used by OpenBankProvider.emitBankResult to turn each card entry of a
 * CardListResponse into a PaymentInstrumentInfo before the list is collected.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.api.model.CardBindingInfo;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;

import rx.functions.Func1;

/**
 * Stateless shared mapper that turns each CardBindingInfo into a PaymentInstrumentInfo.
 */
final class PaymentResultMapper implements Func1 {
    private static final PaymentResultMapper INSTANCE = new PaymentResultMapper();
    private PaymentResultMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object paymentFormInfo) {
        // Each call builds a new object, and nothing is kept between calls.
        return new PaymentInstrumentInfo((CardBindingInfo)paymentFormInfo);
    }
}
