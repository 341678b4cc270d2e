package com.mirotra.customer.core.payment.checkout;

/**
 * Passes a checkout result on to the presenter untouched; no cast is made, so any value type is
 * accepted.
 */
final class CheckoutSuccessAction implements rx.functions.Action1 {
    private final CheckoutPresenter presenter;

    private CheckoutSuccessAction(CheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(CheckoutPresenter presenter) {
        return new CheckoutSuccessAction(presenter);
    }

    @Override
    public void call(Object arg0) {
        this.presenter.checkoutSuccess(arg0);
    }
}
