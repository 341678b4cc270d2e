package com.mirotra.customer.core.payment.checkout;

/**
 * Error callback for the retry path that sends a Throwable to the presenter's onCheckoutError.
 */
final class CheckoutRetryErrorAction implements rx.functions.Action1 {

    private final PaymentCheckoutPresenter presenter;

    private CheckoutRetryErrorAction(PaymentCheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(PaymentCheckoutPresenter presenter) {
        return new CheckoutRetryErrorAction(presenter);
    }

    @Override
    public void call(Object arg0) {
        // A non-Throwable argument fails the cast here, before the presenter is reached.
        this.presenter.onCheckoutError((Throwable) arg0);
    }
}
