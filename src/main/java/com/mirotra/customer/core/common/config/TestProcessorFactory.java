/*
 * Creates the payment processor for the TEST_PROCESSOR type, returning a new TestPaymentProcessor
 * on each call, and shares one factory instance that PaymentProcessorType keeps for the type with
 * code "-1".
 */
package com.mirotra.customer.core.common.config;

import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.payment.callbacks.TestPaymentProcessor;

import rx.functions.Func0;

final class TestProcessorFactory implements Func0<PaymentProcessor> {

    private static final TestProcessorFactory instance = new TestProcessorFactory();

    private TestProcessorFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public PaymentProcessor call() {
        return new TestPaymentProcessor();
    }
}
