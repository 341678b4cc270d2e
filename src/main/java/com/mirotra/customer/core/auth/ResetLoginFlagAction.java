/*
 * Shared action run by login's doOnCompleted on the main thread; it clears the loggingIn flag once
 * addAccountAndNotify has completed its subscriber.
 */
package com.mirotra.customer.core.auth;

final class ResetLoginFlagAction implements rx.functions.Action0 {
    private static final ResetLoginFlagAction instance = new ResetLoginFlagAction();

    private ResetLoginFlagAction() {
    }

    public static rx.functions.Action0 getInstance() {
        return instance;
    }

    @Override
    public void call() {
        PosAccount.resetLoginInProgress();
    }
}
