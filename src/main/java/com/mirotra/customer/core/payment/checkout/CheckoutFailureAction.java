/*
 * Subscribed by addCard as its error handler, so a failure while loading the store or adding the
 * card reaches the view's error display.
 */
package com.mirotra.customer.core.payment.checkout;

/**
 * Failure callback that forwards a Throwable to the presenter's showError.
 */
final class CheckoutFailureAction implements rx.functions.Action1 {
    private final PaymentCheckoutPresenter presenter;

    private CheckoutFailureAction(PaymentCheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(PaymentCheckoutPresenter presenter) {
        return new CheckoutFailureAction(presenter);
    }

    @Override
    public void call(Object arg) {
        // A non-Throwable argument fails the cast before showError runs.
        this.presenter.showError((Throwable) arg);
    }
}
