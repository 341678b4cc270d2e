/*
 * Casts each item to OrderDto and forwards it to onOrderSent on the CheckoutPresenter2 captured by
 * of().
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDto;

final class OrderCallbackAction implements rx.functions.Action1 {
    private final CheckoutPresenter2 presenter;

    private OrderCallbackAction(final CheckoutPresenter2 instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final CheckoutPresenter2 instance) {
        return new OrderCallbackAction(instance);
    }

    @Override public void call(final Object input) {
        // Items of another type throw ClassCastException.
        presenter.onOrderSent((OrderDto) input);
    }
}
