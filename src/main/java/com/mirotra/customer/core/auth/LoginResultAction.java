/*
 * RxJava callback bound to one subscriber when created; refreshToken uses it for the success path
 * of the auth request, casting the result to AuthResult and passing both to onRefreshSuccess.
 */
package com.mirotra.customer.core.auth;

import com.mirotra.customer.core.auth.network.responses.AuthResult;

final class LoginResultAction implements rx.functions.Action1 {
    private final rx.Subscriber subscriber;

    private LoginResultAction(rx.Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.functions.Action1 create(rx.Subscriber subscriber) {
        return new LoginResultAction(subscriber);
    }

    @Override
    public void call(Object authResult) {
        PosAccount.onRefreshSuccess(subscriber, (AuthResult) authResult);
    }
}
