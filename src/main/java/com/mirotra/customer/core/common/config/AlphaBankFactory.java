/*
 * Creates the payment processor for the ALPHA_BANK processor type as a new AlphaBankProcessor on
 * each call, and shares one factory instance that PaymentProcessorType keeps as its supplier.
 */
package com.mirotra.customer.core.common.config;

import com.mirotra.customer.core.payment.callbacks.AlphaBankProcessor;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;

import rx.functions.Func0;

final class AlphaBankFactory implements Func0<PaymentProcessor> {

    private static final AlphaBankFactory instance = new AlphaBankFactory();

    private AlphaBankFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public PaymentProcessor call() {
        return new AlphaBankProcessor();
    }
}
