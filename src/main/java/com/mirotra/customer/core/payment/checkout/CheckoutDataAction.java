package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.model.PaymentContext;

/**
 * Hands the combined checkout data to the presenter; the argument must be a PaymentContext.
 */
final class CheckoutDataAction implements rx.functions.Action1 {

    private final CheckoutPresenter presenter;

    private CheckoutDataAction(CheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(CheckoutPresenter presenter) {
        return new CheckoutDataAction(presenter);
    }

    @Override
    public void call(Object arg) {
        // A value of any other type fails the cast before checkoutData runs.
        this.presenter.checkoutData((PaymentContext) arg);
    }
}
