/*
 * Rx Func1 that wraps each BindingPayment in a new PaymentInstrumentInfo. One shared instance
 * serves every caller.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.model.BindingPayment;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;

import rx.functions.Func1;

final class PaymentWrapFunction implements Func1 {

    /**
     * The class has no fields, so sharing this one instance across streams carries no state
     * between them.
     */
    private static final PaymentWrapFunction INSTANCE = new PaymentWrapFunction();

    private PaymentWrapFunction() {}

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object bindingData) {
        // A fresh PaymentInstrumentInfo is built per item, and a non-BindingPayment input throws
        // ClassCastException.
        return new PaymentInstrumentInfo((BindingPayment) bindingData);
    }
}
