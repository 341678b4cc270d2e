package com.mirotra.customer.core.payment.checkout;

/**
 * Forwards a Throwable from the stream to the presenter's forwardError.
 */
final class CheckoutErrorForwardAction implements rx.functions.Action1 {
    private final CheckoutPresenter presenter;

    private CheckoutErrorForwardAction(CheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(CheckoutPresenter presenter) {
        return new CheckoutErrorForwardAction(presenter);
    }

    @Override
    public void call(Object arg0) {
        // A non-Throwable argument fails the cast before forwardError runs.
        this.presenter.forwardError((Throwable) arg0);
    }
}
