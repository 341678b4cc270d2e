/*
 * Casts each item to OrderDto and hands it to onOrderSynced on the CheckoutPresenter2 captured by
 * of().
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDto;

final class OrderEventAction implements rx.functions.Action1 {
    private final CheckoutPresenter2 presenter;

    private OrderEventAction(final CheckoutPresenter2 instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final CheckoutPresenter2 instance) {
        return new OrderEventAction(instance);
    }

    @Override public void call(final Object input) {
        // An item that is not an OrderDto fails this cast with ClassCastException.
        presenter.onOrderSynced((OrderDto) input);
    }
}
