/*
 * Success callback that keeps a code given at creation. It passes that code, with each emitted
 * value cast to PaymentParams, to the PaymentPresenter's onPaidWithDetails; another type fails the
 * cast first.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.model.PaymentParams;

final class PaymentDetailsAction2 implements rx.functions.Action1 {

    private final PaymentPresenter presenter;
    private final String code;

    private PaymentDetailsAction2(PaymentPresenter presenter, String code) {
        this.presenter = presenter;
        this.code = code;
    }

    public static rx.functions.Action1 create(PaymentPresenter presenter, String code) {
        return new PaymentDetailsAction2(presenter, code);
    }

    @Override
    public void call(Object arg) {
        this.presenter.onPaidWithDetails(code, (PaymentParams) arg);
    }
}
