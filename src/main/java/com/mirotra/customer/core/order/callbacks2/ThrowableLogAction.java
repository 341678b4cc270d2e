/*
 * Error action that forwards each Throwable to handleSubmitError on the CheckoutPresenter2
 * captured by of().
 */
package com.mirotra.customer.core.order.callbacks2;

final class ThrowableLogAction implements rx.functions.Action1 {
    private final CheckoutPresenter2 presenter;

    private ThrowableLogAction(final CheckoutPresenter2 instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final CheckoutPresenter2 instance) {
        return new ThrowableLogAction(instance);
    }

    @Override public void call(final Object input) {
        // Input that is not a Throwable throws ClassCastException.
        presenter.handleSubmitError((Throwable) input);
    }
}
