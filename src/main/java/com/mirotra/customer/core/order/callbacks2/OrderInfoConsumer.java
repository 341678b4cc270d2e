package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.model.OrderDetails;
import com.mirotra.customer.core.order.ui.listener.OrderDetailsListener;

/**
 * Hands each emitted value to the listener's showCart. Every value must be an OrderDetails, or the
 * cast throws ClassCastException.
 */
final class OrderInfoConsumer implements rx.b.b_2 {

    private OrderInfoConsumer(OrderDetailsListener instance) {
        this.instance = instance;
    }

    private final OrderDetailsListener instance;

    public static rx.b.b_2 create(OrderDetailsListener instance) {
        return new OrderInfoConsumer(instance);
    }

    @Override
    public void call(Object value) {
        // A null value passes the cast and reaches showCart as null.
        instance.showCart((OrderDetails)value);
    }
}
