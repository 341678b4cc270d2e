/*
 * Error action that forwards each emitted Throwable to onPersistError on the held presenter,
 * distinct from the onLoadError and handleSubmitError targets of the other error consumers.
 */
package com.mirotra.customer.core.order.callbacks2;

final class ErrorPresenterConsumer implements rx.functions.Action1 {

    private ErrorPresenterConsumer(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance) {
        return new ErrorPresenterConsumer(instance);
    }

    @Override
    public void call(Object value) {
        instance.onPersistError((Throwable)value);
    }
}
