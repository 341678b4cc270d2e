/*
 * Success callback of addCard. It holds the CardPaymentRequest built there, and for each emitted
 * String calls submitFormWithToken, which stores that String as the request's instrumentId and
 * starts payment.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.web.card.request.CardPaymentRequest;

final class PaymentFormAction implements rx.functions.Action1 {
    private final PaymentCheckoutPresenter presenter;
    private final CardPaymentRequest request;

    private PaymentFormAction(PaymentCheckoutPresenter presenter, CardPaymentRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    public static rx.functions.Action1 create(PaymentCheckoutPresenter presenter, CardPaymentRequest request) {
        return new PaymentFormAction(presenter, request);
    }

    @Override
    public void call(Object arg0) {
        this.presenter.submitFormWithToken(request, (String) arg0);
    }
}
