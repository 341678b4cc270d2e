package com.mirotra.customer.core.profile.screens;

/**
 * A single shared instance sends stream errors to AddAddressFragment.logError.
 */
final class ErrorAction2 implements rx.functions.Action1 {

    private static final ErrorAction2 INSTANCE = new ErrorAction2();

    private ErrorAction2() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        AddAddressFragment.logError((Throwable) o);
    }
}
