/*
 * Function used in flatMap once the store's payment methods load. It captures the order, store,
 * tips, instrument and remove-after-payment flag when created. When called with the emitted value,
 * it treats that value as the PaymentProcessor and returns that processor's payment Observable.
 */
package com.mirotra.customer.core.order.services;

import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.payment.model.PaymentOption;

import rx.functions.Func1;

final class PaymentRequestFunc implements Func1 {
    private final boolean removeInstrument;
    private final String orderId;
    private final String storeId;
    private final String tipsAmount;
    private final PaymentOption instrument;

    private PaymentRequestFunc(String orderId, String storeId, String tipsAmount, PaymentOption instrument, boolean removeAfterPayment) {
        this.orderId = orderId;
        this.storeId = storeId;
        this.tipsAmount = tipsAmount;
        this.instrument = instrument;
        this.removeInstrument = removeAfterPayment;
    }

    public static Func1 create(String orderId, String storeId, String tipsAmount, PaymentOption instrument, boolean removeAfterPayment) {
        return new PaymentRequestFunc(orderId, storeId, tipsAmount, instrument, removeAfterPayment);
    }

    @Override
    public Object call( Object processor) {
        // A value that is not a PaymentProcessor raises ClassCastException at this cast.
        return BindingPaymentService.createPaymentObservable(orderId, storeId, tipsAmount, instrument, removeInstrument, (PaymentProcessor)processor);
    }
}
