package com.mirotra.customer.core.order.callbacks2;

/**
 * Sends errors to onLoadError; a non-Throwable input throws on the cast.
 */
final class ThrowableReportAction implements rx.b.b_2 {
    private final OrderCheckoutPresenter presenter;

    private ThrowableReportAction(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.b.b_2 of(final OrderCheckoutPresenter instance) {
        return new ThrowableReportAction(instance);
    }

    @Override public void call(final Object input) {
        presenter.onLoadError((Throwable) input);
    }
}
