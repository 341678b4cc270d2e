/*
 * Success callback for finishWithFailure's stream. It keeps the verify code given at creation and
 * passes it, with each emitted PaymentParams, to applyPaymentDetailsWithCode, which shows them
 * together.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.model.PaymentParams;

final class PaymentDetailsWithCodeAction implements rx.functions.Action1 {

    private final PaymentCheckoutPresenter presenter;
    /**
     * Fixed at creation, so every emission of the subscribed stream carries the same code.
     */
    private final String code;

    private PaymentDetailsWithCodeAction(PaymentCheckoutPresenter presenter, String code) {
        this.presenter = presenter;
        this.code = code;
    }

    public static rx.functions.Action1 create(PaymentCheckoutPresenter presenter, String code) {
        return new PaymentDetailsWithCodeAction(presenter, code);
    }

    @Override
    public void call(Object arg) {
        this.presenter.applyPaymentDetailsWithCode(code, (PaymentParams) arg);
    }
}
