/*
 * Passes each emitted object, uncast, to CheckoutPresenter2.reloadCart, so it fits a stream of any
 * item type.
 */
package com.mirotra.customer.core.order.callbacks2;

final class ObjectHandleAction implements rx.functions.Action1 {
    private final CheckoutPresenter2 presenter;

    private ObjectHandleAction(final CheckoutPresenter2 instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final CheckoutPresenter2 instance) {
        return new ObjectHandleAction(instance);
    }

    @Override public void call(final Object input) {
        presenter.reloadCart(input);
    }
}
