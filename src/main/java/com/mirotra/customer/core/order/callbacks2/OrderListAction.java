/*
 * Forwards each emitted List to showPayments on the CheckoutPresenter2 captured by of().
 */
package com.mirotra.customer.core.order.callbacks2;

import java.util.List;

final class OrderListAction implements rx.functions.Action1 {
    private final CheckoutPresenter2 presenter;

    private OrderListAction(final CheckoutPresenter2 instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final CheckoutPresenter2 instance) {
        return new OrderListAction(instance);
    }

    @Override public void call(final Object input) {
        // The raw List cast checks only the container type, not the types of its elements.
        presenter.showPayments((List) input);
    }
}
