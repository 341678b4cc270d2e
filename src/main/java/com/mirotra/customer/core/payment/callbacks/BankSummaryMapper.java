/*
 * Shared mapping function that wraps each CardBindingInfo in a new PaymentInstrumentInfo. One
 * instance serves every caller because the class holds no fields.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.api.model.CardBindingInfo;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;

import rx.functions.Func1;

final class BankSummaryMapper implements Func1 {
    private static final BankSummaryMapper INSTANCE = new BankSummaryMapper();
    private BankSummaryMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object paymentFormInfo) {
        // Any element that is not a CardBindingInfo fails the cast with ClassCastException.
        return new PaymentInstrumentInfo((CardBindingInfo)paymentFormInfo);
    }
}
