/*
 * Error callback of finishWithFailure's stream. Each Throwable goes to showPaymentError, which
 * reports it with the current instrument, order and profile.
 */
package com.mirotra.customer.core.payment.checkout;

final class PresenterErrorAction implements rx.functions.Action1 {
    private final PaymentCheckoutPresenter presenter;

    private PresenterErrorAction(PaymentCheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(PaymentCheckoutPresenter presenter) {
        return new PresenterErrorAction(presenter);
    }

    @Override
    public void call(Object arg) {
        this.presenter.showPaymentError((Throwable) arg);
    }
}
