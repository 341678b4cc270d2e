/*
 * Creates the payment processor for the OPEN_BANK type as a new OpenBankProvider on each call,
 * exposing one shared factory instance that PaymentProcessorType stores as that type's supplier.
 */
package com.mirotra.customer.core.common.config;

import com.mirotra.customer.core.payment.callbacks.OpenBankProvider;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;

import rx.functions.Func0;

final class OpenBankFactory implements Func0<PaymentProcessor> {

    private static final OpenBankFactory instance = new OpenBankFactory();

    private OpenBankFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public PaymentProcessor call() {
        return new OpenBankProvider();
    }
}
