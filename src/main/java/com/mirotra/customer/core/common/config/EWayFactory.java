/*
 * Creates the payment processor for the E_WAY type as a new EWayPaymentProcessor on each call,
 * with one shared factory instance stored by PaymentProcessorType as that type's supplier.
 */
package com.mirotra.customer.core.common.config;

import com.mirotra.customer.core.payment.callbacks.EWayPaymentProcessor;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;

import rx.functions.Func0;

final class EWayFactory implements Func0<PaymentProcessor> {

    private static final EWayFactory instance = new EWayFactory();

    private EWayFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public PaymentProcessor call() {
        return new EWayPaymentProcessor();
    }
}
