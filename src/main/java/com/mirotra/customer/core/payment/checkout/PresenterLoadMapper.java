/*
 * Zip function for start. It receives profile and order in that order, lets rememberOrder cache
 * both on the presenter, and emits only the order, so CheckoutSuccessAction gets an OrderDetails.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.profile.dto.CustomerDto;

final class PresenterLoadMapper implements rx.functions.Func2 {
    private final PaymentCheckoutPresenter presenter;

    private PresenterLoadMapper(PaymentCheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Func2 create(PaymentCheckoutPresenter presenter) {
        return new PresenterLoadMapper(presenter);
    }

    @Override
    public Object call(Object arg0, Object arg1) {
        return this.presenter.rememberOrder((CustomerDto) arg0, (OrderDetails) arg1);
    }
}
