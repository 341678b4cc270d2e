package com.mirotra.customer.core.order.callbacks2;

import java.util.List;

/**
 * Passes an emitted list to the presenter as a raw List, unchecked.
 */
final class OrderListAction implements rx.functions.Action1 {
    private final OrderCheckoutPresenter presenter;

    private OrderListAction(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final OrderCheckoutPresenter instance) {
        return new OrderListAction(instance);
    }

    @Override public void call(final Object input) {
        OrderCheckoutPresenter.access$5200(presenter, (List) input);
    }
}
