package com.mirotra.customer.core.order.callbacks2;

/**
 * Passes any emitted value on uncast, so it accepts inputs of every type, null included.
 */
final class ObjectHandleAction implements rx.functions.Action1 {
    private final OrderCheckoutPresenter presenter;

    private ObjectHandleAction(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final OrderCheckoutPresenter instance) {
        return new ObjectHandleAction(instance);
    }

    @Override public void call(final Object input) {
        OrderCheckoutPresenter.access$5000(presenter, input);
    }
}
