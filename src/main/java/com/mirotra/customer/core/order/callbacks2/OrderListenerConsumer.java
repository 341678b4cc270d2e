package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.ui.listener.OrderDetailsListener;

/**
 * Error callback that hands each Throwable to the listener's showError.
 */
final class OrderListenerConsumer implements rx.b.b_2 {

    private OrderListenerConsumer(OrderDetailsListener instance) {
        this.instance = instance;
    }

    private final OrderDetailsListener instance;

    public static rx.b.b_2 create(OrderDetailsListener instance) {
        return new OrderListenerConsumer(instance);
    }

    @Override
    public void call(Object value) {
        // A non-Throwable value throws ClassCastException instead of reaching showError.
        instance.showError((Throwable)value);
    }
}
