/*
 * Success callback that casts each emitted value to PaymentContext and hands it to the
 * PaymentPresenter's handlePaymentResult; another type fails the cast before that call.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.model.PaymentContext;

final class PaymentSuccessAction implements rx.functions.Action1 {

    private final PaymentPresenter presenter;

    private PaymentSuccessAction(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(PaymentPresenter presenter) {
        return new PaymentSuccessAction(presenter);
    }

    @Override
    public void call(Object arg) {
        presenter.handlePaymentResult((PaymentContext) arg);
    }
}
