/*
 * Single shared AccountManager callback that finishLogoutWithCallback passes to each removeAccount
 * call; it forwards the finished future to PosAccount.onRemoveAccountFinished on the Handler's
 * thread.
 */
package com.mirotra.customer.core.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

final class RemoveAccountCallback implements AccountManagerCallback {
    private static final RemoveAccountCallback instance = new RemoveAccountCallback();


    private RemoveAccountCallback() {
    }

    public static AccountManagerCallback getInstance() {
        return instance;
    }

    @Override
    public void run(AccountManagerFuture future) {
        PosAccount.onRemoveAccountFinished(future);
    }
}
