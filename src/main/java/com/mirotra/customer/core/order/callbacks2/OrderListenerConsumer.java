/*
 * Error action that displays each emitted Throwable through showError on the injection.view
 * OrderView it holds, with no presenter involved.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.injection.view.OrderView;

final class OrderListenerConsumer implements rx.functions.Action1 {

    private OrderListenerConsumer(OrderView instance) {
        this.instance = instance;
    }

    private final OrderView instance;

    public static rx.functions.Action1 create(OrderView instance) {
        return new OrderListenerConsumer(instance);
    }

    @Override
    public void call(Object value) {
        instance.showError((Throwable)value);
    }
}
