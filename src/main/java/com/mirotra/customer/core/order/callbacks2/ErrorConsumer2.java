/*
 * Error action that routes each emitted Throwable to handleSubmitError on the held presenter, a
 * different target from ErrorConsumer's onLoadError.
 */
package com.mirotra.customer.core.order.callbacks2;

final class ErrorConsumer2 implements rx.functions.Action1 {

    private ErrorConsumer2(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance) {
        return new ErrorConsumer2(instance);
    }

    @Override
    public void call(Object value) {
        instance.handleSubmitError((Throwable)value);
    }
}
