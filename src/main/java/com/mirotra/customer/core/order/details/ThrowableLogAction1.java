/*
 * Stateless error action reused as a single instance; it casts each item to Throwable and hands it
 * to Logger.logException, and the same instance serves every caller.
 */
package com.mirotra.customer.core.order.details;

import com.mirotra.customer.core.common.format.Logger;

import rx.functions.Action1;

final class ThrowableLogAction1 implements Action1 {
    private static final ThrowableLogAction1 instance = new ThrowableLogAction1();

    private ThrowableLogAction1() {
    }

    public static Action1 create() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        Logger.logException((Throwable) throwable);
    }
}
