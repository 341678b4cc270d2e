package com.mirotra.customer.core.payment.checkout;

/**
 * Forwards a Throwable from the stream to the presenter's onOrderError.
 */
final class CheckoutErrorForwardAction implements rx.functions.Action1 {
    private final PaymentCheckoutPresenter presenter;

    private CheckoutErrorForwardAction(PaymentCheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(PaymentCheckoutPresenter presenter) {
        return new CheckoutErrorForwardAction(presenter);
    }

    @Override
    public void call(Object arg0) {
        // A non-Throwable argument fails the cast before onOrderError runs.
        this.presenter.onOrderError((Throwable) arg0);
    }
}
