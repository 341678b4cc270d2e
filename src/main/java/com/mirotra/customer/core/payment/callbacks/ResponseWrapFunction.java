/*
 * Stateless Rx Func1 that maps each CardBindingInfo to a new PaymentInstrumentInfo through one
 * shared instance.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.api.model.CardBindingInfo;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;

import rx.functions.Func1;

final class ResponseWrapFunction implements Func1 {

    /**
     * Safe to share across streams only in the sense that the class has no fields to share.
     */
    private static final ResponseWrapFunction INSTANCE = new ResponseWrapFunction();

    private ResponseWrapFunction() {}

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object info) {
        // Any input that is not a CardBindingInfo throws ClassCastException.
        return new PaymentInstrumentInfo((CardBindingInfo) info);
    }
}
