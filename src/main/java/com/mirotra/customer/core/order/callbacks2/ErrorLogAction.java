/*
 * Shared error action: its single instance logs each Throwable it receives through
 * Logger.logException.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.common.format.Logger;

final class ErrorLogAction implements rx.functions.Action1 {
    /**
     * One instance is enough because the action keeps no state.
     */
    private static final ErrorLogAction INSTANCE = new ErrorLogAction();

    private ErrorLogAction() {
    }

    public static rx.functions.Action1 instance() {
        return INSTANCE;
    }

    @Override public void call(final Object input) {
        Logger.logException((Throwable) input);
    }
}
