package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

/**
 * Forwards each loaded OrderCheckout to onOrderLoaded for the held presenter.
 */
final class OrderConsumer implements rx.functions.Action1 {

    private OrderConsumer(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance) {
        return new OrderConsumer(instance);
    }

    @Override
    public void call(Object value) {
        // The value must be an OrderCheckout. A null passes the cast unchanged.
        instance.onOrderLoaded((OrderCheckout)value);
    }
}
