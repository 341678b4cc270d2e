/*
 * Single shared AccountManager callback that finishLogout passes to removeAccount; when a removal
 * finishes, it forwards the future to PosAccount.onRemoveAccountDone on the Handler's thread.
 */
package com.mirotra.customer.core.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

final class LogoutAccountCallback implements AccountManagerCallback {
    private static final LogoutAccountCallback instance = new LogoutAccountCallback();

    private LogoutAccountCallback() {
    }

    public static AccountManagerCallback getInstance() {
        return instance;
    }

    @Override
    public void run(AccountManagerFuture future) {
        PosAccount.onRemoveAccountDone(future);
    }
}
