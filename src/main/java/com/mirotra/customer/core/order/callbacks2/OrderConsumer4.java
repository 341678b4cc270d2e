/*
 * Action1 that hands each emitted OrderCheckout to loadPaymentState on the held presenter.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

final class OrderConsumer4 implements rx.functions.Action1 {

    private OrderConsumer4(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance) {
        return new OrderConsumer4(instance);
    }

    @Override
    public void call(Object value) {
        // The cast throws ClassCastException for any value that is neither an OrderCheckout nor
        // null.
        instance.loadPaymentState((OrderCheckout)value);
    }
}
