/*
 * Creates the payment processor for the PAY_ONLINE type, returning a new PayOnlineProcessor on
 * each call, with one shared factory instance kept by PaymentProcessorType as that type's
 * supplier.
 */
package com.mirotra.customer.core.common.config;

import com.mirotra.customer.core.payment.callbacks.PayOnlineProcessor;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;

import rx.functions.Func0;

final class PayOnlineFactory implements Func0<PaymentProcessor> {

    private static final PayOnlineFactory instance = new PayOnlineFactory();

    private PayOnlineFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public PaymentProcessor call() {
        return new PayOnlineProcessor();
    }
}
