package com.mirotra.customer.core.payment.checkout;

/**
 * Failure callback that forwards a Throwable to the presenter's onCheckoutFailure.
 */
final class CheckoutFailureAction implements rx.functions.Action1 {
    private final CheckoutPresenter presenter;

    private CheckoutFailureAction(CheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(CheckoutPresenter presenter) {
        return new CheckoutFailureAction(presenter);
    }

    @Override
    public void call(Object arg) {
        // A non-Throwable argument fails the cast here.
        this.presenter.onCheckoutFailure((Throwable) arg);
    }
}
