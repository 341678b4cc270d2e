package com.mirotra.customer.core.order.details;

import com.mirotra.customer.core.order.checkout.OrderBase;
import com.mirotra.customer.core.order.presenter.CartPresenter;

/**
 * Binds the presenter at creation so each event reaches handleOrderEvent with it. The emitted
 * value must be an OrderBase or the cast throws.
 */
final class OrderEventAction implements rx.b.b_2 {
    private final CheckoutFragment target;

    private final CartPresenter orderView;

    private OrderEventAction(CheckoutFragment target, CartPresenter orderView) {
        this.target = target;
        this.orderView = orderView;
    }

    @Override
    public void call(Object object) {
        target.handleOrderEvent(orderView, (OrderBase)object);
    }

    public static rx.b.b_2 create(CheckoutFragment target, CartPresenter orderView) {
        return new OrderEventAction(target, orderView);
    }
}
