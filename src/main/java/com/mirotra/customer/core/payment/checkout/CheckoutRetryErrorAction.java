package com.mirotra.customer.core.payment.checkout;

/**
 * Error callback for the retry path that sends a Throwable to the presenter's checkoutRetryError.
 */
final class CheckoutRetryErrorAction implements rx.b.b_2 {

    private final CheckoutPresenter presenter;

    private CheckoutRetryErrorAction(CheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.b.b_2 create(CheckoutPresenter presenter) {
        return new CheckoutRetryErrorAction(presenter);
    }

    @Override
    public void call(Object arg0) {
        // A non-Throwable argument fails the cast here, before the presenter is reached.
        this.presenter.checkoutRetryError((Throwable) arg0);
    }
}
