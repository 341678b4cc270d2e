/*
 * Stateless error action whose one shared instance passes each Throwable to the static logError,
 * so create never allocates a new object.
 */
package com.mirotra.customer.core.order.callbacks2;

final class ThrowableLogger implements rx.functions.Action1 {

    private ThrowableLogger()  {}

    private final static ThrowableLogger INSTANCE = new ThrowableLogger();

    public static rx.functions.Action1 create() {
        return ThrowableLogger.INSTANCE;
    }

    @Override
    public void call(Object value) {
        CheckoutPresenter2.logError((Throwable)value);
    }
}
