package com.mirotra.customer.core.payment.checkout;

/**
 * Error callback for the retry path that sends a Throwable to the presenter's checkoutRetryError.
 */
final class CheckoutRetryErrorAction implements rx.functions.Action1 {

    private final CheckoutPresenter presenter;

    private CheckoutRetryErrorAction(CheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(CheckoutPresenter presenter) {
        return new CheckoutRetryErrorAction(presenter);
    }

    @Override
    public void call(Object arg0) {
        // A non-Throwable argument fails the cast here, before the presenter is reached.
        this.presenter.checkoutRetryError((Throwable) arg0);
    }
}
