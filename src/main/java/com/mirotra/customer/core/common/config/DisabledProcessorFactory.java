/*
 * Creates the payment processor for the DISABLED_PROCESSOR type, returning a new
 * DisabledPaymentProcessor on each call, and exposes one shared factory instance that
 * PaymentProcessorType keeps as that type's supplier.
 */
package com.mirotra.customer.core.common.config;

import com.mirotra.customer.core.payment.callbacks.DisabledPaymentProcessor;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;

import rx.functions.Func0;

final class DisabledProcessorFactory implements Func0<PaymentProcessor> {

    private static final DisabledProcessorFactory instance = new DisabledProcessorFactory();

    private DisabledProcessorFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public PaymentProcessor call() {
        return new DisabledPaymentProcessor();
    }
}
