package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

/**
 * Maps each OrderCheckout to the result of validatePayment for the held presenter.
 */
final class OrderMapper implements rx.functions.Func1 {

    private OrderMapper(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Func1 create(CheckoutPresenter2 instance) {
        return new OrderMapper(instance);
    }

    @Override
    public Object call(Object value) {
        // The result is returned uncast, so its type is set by validatePayment.
        return instance.validatePayment((OrderCheckout)value);
    }
}
