package com.mirotra.customer.core.order.details;

import com.mirotra.customer.core.order.checkout.OrderBase;
import com.mirotra.customer.core.order.callbacks2.OrderView;

/**
 * Binds the presenter at creation so each event reaches onOrderStateChanged with it. The emitted
 * value must be an OrderBase or the cast throws.
 */
final class OrderEventAction implements rx.functions.Action1 {
    private final CheckoutFragment target;

    private final OrderView orderView;

    private OrderEventAction(CheckoutFragment target, OrderView orderView) {
        this.target = target;
        this.orderView = orderView;
    }

    @Override
    public void call(Object object) {
        target.onOrderStateChanged(orderView, (OrderBase)object);
    }

    public static rx.functions.Action1 create(CheckoutFragment target, OrderView orderView) {
        return new OrderEventAction(target, orderView);
    }
}
