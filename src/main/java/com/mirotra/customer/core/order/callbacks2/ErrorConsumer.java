/*
 * Error action that hands each emitted Throwable to onLoadError on the held presenter.
 */
package com.mirotra.customer.core.order.callbacks2;

final class ErrorConsumer implements rx.functions.Action1 {

    private ErrorConsumer(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance) {
        return new ErrorConsumer(instance);
    }

    @Override
    public void call(Object value) {
        // A value that is not a Throwable fails the cast with ClassCastException.
        instance.onLoadError((Throwable)value);
    }
}
