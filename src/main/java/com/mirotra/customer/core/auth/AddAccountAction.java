/*
 * Adapts PosAccount.addAccountAndNotify into an RxJava OnSubscribe. create captures the context,
 * account and tokens. Each subscription then calls addAccountAndNotify with them and the
 * subscriber, and that method completes the subscriber when it is done.
 */
package com.mirotra.customer.core.auth;

import android.accounts.Account;
import android.content.Context;

import com.mirotra.customer.core.auth.model.TokenInfo;

final class AddAccountAction implements rx.Observable.OnSubscribe {
    private final Context context;
    private final Account account;
    private final TokenInfo tokenInfo;

    private AddAccountAction(Context context, Account account, TokenInfo tokenInfo) {
        this.context = context;
        this.account = account;
        this.tokenInfo = tokenInfo;
    }

    public static rx.Observable.OnSubscribe create(Context context, Account account, TokenInfo tokenInfo) {
        return new AddAccountAction(context, account, tokenInfo);
    }

    @Override
    public void call(Object subscriber) {
        PosAccount.addAccountAndNotify(context, account, tokenInfo, (rx.Subscriber) subscriber);
    }
}
