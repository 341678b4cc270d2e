/*
 * Subscriber callback used by finishWithSuccess: it hands each emitted PaymentContext to the
 * presenter's submitCheckout.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.model.PaymentContext;

final class CheckoutDataAction implements rx.functions.Action1 {

    private final PaymentCheckoutPresenter presenter;

    private CheckoutDataAction(PaymentCheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Each call builds a new instance bound to the given presenter. The result is typed as the
     * interface so it can go straight to subscribe.
     */
    public static rx.functions.Action1 create(PaymentCheckoutPresenter presenter) {
        return new CheckoutDataAction(presenter);
    }

    @Override
    public void call(Object arg) {
        // A value of any other type fails the cast before submitCheckout runs.
        this.presenter.submitCheckout((PaymentContext) arg);
    }
}
