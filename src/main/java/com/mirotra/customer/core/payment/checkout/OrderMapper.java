package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.order.dto.OrderDetails;

/**
 * Mapping function that turns each emitted OrderDetails into whatever the presenter's mapOrder
 * returns.
 */
final class OrderMapper implements rx.functions.Func1 {

    private final CheckoutPresenter presenter;

    private OrderMapper(CheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Func1 create(CheckoutPresenter presenter) {
        return new OrderMapper(presenter);
    }

    @Override
    public Object call(Object arg0) {
        // The result is returned as Object, so its type is set only by mapOrder.
        return this.presenter.mapOrder((OrderDetails) arg0);
    }
}
