/*
 * Error action that forwards each emitted Throwable to onError on the held presenter, which is a
 * presenter method rather than a Subscriber's.
 */
package com.mirotra.customer.core.order.callbacks2;

final class ThrowableConsumer implements rx.functions.Action1 {

    private ThrowableConsumer(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance) {
        return new ThrowableConsumer(instance);
    }

    @Override
    public void call(Object value) {
        instance.onError((Throwable)value);
    }
}
