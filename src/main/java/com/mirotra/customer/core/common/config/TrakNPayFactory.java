/*
 * Creates the payment processor for the TRAKN_PAY type as a new TrakNPayGateway on each call, with
 * one shared factory instance stored by PaymentProcessorType as that type's supplier.
 */
package com.mirotra.customer.core.common.config;

import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.payment.callbacks.TrakNPayGateway;

import rx.functions.Func0;

final class TrakNPayFactory implements Func0<PaymentProcessor> {

    private static final TrakNPayFactory instance = new TrakNPayFactory();

    private TrakNPayFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public PaymentProcessor call() {
        return new TrakNPayGateway();
    }
}
