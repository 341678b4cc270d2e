package com.mirotra.customer.core.payment.checkout;

/**
 * Error callback for the code checkout; it reports a Throwable through showPaymentError.
 */
final class PresenterErrorAction implements rx.b.b_2 {
    private final PaymentCheckoutPresenter presenter;

    private PresenterErrorAction(PaymentCheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.b.b_2 create(PaymentCheckoutPresenter presenter) {
        return new PresenterErrorAction(presenter);
    }

    @Override
    public void call(Object arg) {
        this.presenter.showPaymentError((Throwable) arg);
    }
}
