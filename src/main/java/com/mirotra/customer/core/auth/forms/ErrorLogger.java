/*
 * A single shared RxJava error callback that logs each error it receives; the raw Action1 gets an
 * Object, which is cast to Throwable before logging.
 */
package com.mirotra.customer.core.auth.forms;

import com.mirotra.customer.core.common.format.Logger;

import rx.functions.Action1;

final class ErrorLogger implements Action1 {
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        Logger.logException((Throwable) o);
    }
}
