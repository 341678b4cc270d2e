package com.mirotra.customer.core.order.callbacks2;

/**
 * Passes a Throwable to the presenter's error handler; any other type throws on the cast.
 */
final class ThrowableHandleAction implements rx.functions.Action1 {
    private final OrderCheckoutPresenter presenter;

    private ThrowableHandleAction(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final OrderCheckoutPresenter instance) {
        return new ThrowableHandleAction(instance);
    }

    @Override public void call(final Object input) {
        OrderCheckoutPresenter.access$7700(presenter, (Throwable) input);
    }
}
