package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.data.dto.OrderStatus;

import rx.e_2;

/**
 * Forwards each OrderStatus to emitOrderLoaded together with the e_2 captured at creation.
 */
final class OrderStatusConsumer implements rx.b.b_2 {

    private OrderStatusConsumer(e_2 instance) {
        this.instance = instance;
    }

    private final e_2 instance;

    public static rx.b.b_2 create(e_2 instance) {
        return new OrderStatusConsumer(instance);
    }

    @Override
    public void call(Object value) {
        // The value must be an OrderStatus, or the cast throws ClassCastException.
        CheckoutPresenter2.emitOrderLoaded(instance, (OrderStatus)value);
    }
}
