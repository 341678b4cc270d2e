package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDto;

/**
 * Passes each OrderDto event to the presenter; other input types throw on the cast.
 */
final class OrderEventAction implements rx.functions.Action1 {
    private final OrderCheckoutPresenter presenter;

    private OrderEventAction(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final OrderCheckoutPresenter instance) {
        return new OrderEventAction(instance);
    }

    @Override public void call(final Object input) {
        OrderCheckoutPresenter.access$6700(presenter, (OrderDto) input);
    }
}
