/*
 * Is the map step of the mobile-payment chain. It turns the emitted PaymentProcessor into the
 * Boolean that MobilePaymentAction passes on.
 */
package com.mirotra.customer.core.common.notification;

import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;

import rx.functions.Func1;

final class PaymentFlagFunc implements Func1 {

    /**
     * The singleton instance
     */
    private static final PaymentFlagFunc INSTANCE = new PaymentFlagFunc();

    /**
     * Don't allow explicit instantiation
     */
    private PaymentFlagFunc() {}

    /**
     * Return the singleton
     */
    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object paymentProcessor) {
        // Expects the payment-methods Observable to emit PaymentProcessor objects; anything else
        // fails this cast.
        return MobilePaymentNotification.getPaidFlag((PaymentProcessor) paymentProcessor);
    }
}
