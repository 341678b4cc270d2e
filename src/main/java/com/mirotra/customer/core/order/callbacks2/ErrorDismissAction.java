/*
 * Error action that casts its input to Throwable and passes it to onTipError on the
 * CheckoutPresenter2 given to of().
 */
package com.mirotra.customer.core.order.callbacks2;

final class ErrorDismissAction implements rx.functions.Action1 {
    private final CheckoutPresenter2 presenter;

    private ErrorDismissAction(final CheckoutPresenter2 instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final CheckoutPresenter2 instance) {
        return new ErrorDismissAction(instance);
    }

    @Override public void call(final Object input) {
        presenter.onTipError((Throwable) input);
    }
}
