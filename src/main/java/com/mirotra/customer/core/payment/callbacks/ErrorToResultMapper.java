/*
 * Stateless Func1 shared as one INSTANCE; it turns a Throwable into the value returned by
 * PaymentProcessor.accessToCardUnavailableResult.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.functions.Func1;

final class ErrorToResultMapper implements Func1 {

    private final static ErrorToResultMapper INSTANCE = new ErrorToResultMapper();

    private ErrorToResultMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object throwable) {
        return PaymentProcessor.accessToCardUnavailableResult((Throwable) throwable);
    }
}
