package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.order.dto.OrderDetails;

/**
 * Passes the loaded order on to the presenter; the value must be an OrderDetails or the cast
 * fails.
 */
final class CheckoutSuccessAction implements rx.functions.Action1 {
    private final PaymentCheckoutPresenter presenter;

    private CheckoutSuccessAction(PaymentCheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(PaymentCheckoutPresenter presenter) {
        return new CheckoutSuccessAction(presenter);
    }

    @Override
    public void call(Object arg0) {
        this.presenter.handleOrderLoaded((OrderDetails) arg0);
    }
}
