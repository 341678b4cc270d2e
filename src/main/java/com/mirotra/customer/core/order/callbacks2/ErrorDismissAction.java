package com.mirotra.customer.core.order.callbacks2;

/**
 * Passes a Throwable to the presenter's error handling; other input types throw.
 */
final class ErrorDismissAction implements rx.functions.Action1 {
    private final OrderCheckoutPresenter presenter;

    private ErrorDismissAction(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final OrderCheckoutPresenter instance) {
        return new ErrorDismissAction(instance);
    }

    @Override public void call(final Object input) {
        OrderCheckoutPresenter.access$7900(presenter, (Throwable) input);
    }
}
