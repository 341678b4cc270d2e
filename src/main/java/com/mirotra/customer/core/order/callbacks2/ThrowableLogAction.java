package com.mirotra.customer.core.order.callbacks2;

/**
 * Sends errors to handleSubmitError; a non-Throwable input throws on the cast.
 */
final class ThrowableLogAction implements rx.b.b_2 {
    private final OrderCheckoutPresenter presenter;

    private ThrowableLogAction(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.b.b_2 of(final OrderCheckoutPresenter instance) {
        return new ThrowableLogAction(instance);
    }

    @Override public void call(final Object input) {
        presenter.handleSubmitError((Throwable) input);
    }
}
