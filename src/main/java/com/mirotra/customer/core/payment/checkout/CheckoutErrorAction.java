/*
 * Error callback of loadPaymentInstruments' zipped stream. It casts each error to Throwable and
 * passes it to onPaymentError, which reports it with the current instrument, order and profile.
 */
package com.mirotra.customer.core.payment.checkout;

final class CheckoutErrorAction implements rx.functions.Action1 {
    private final PaymentCheckoutPresenter presenter;

    private CheckoutErrorAction(PaymentCheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(PaymentCheckoutPresenter presenter) {
        return new CheckoutErrorAction(presenter);
    }

    @Override
    public void call(Object arg0) {
        this.presenter.onPaymentError((Throwable) arg0);
    }
}
