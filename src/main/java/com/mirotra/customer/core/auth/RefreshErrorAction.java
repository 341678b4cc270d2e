/*
 * Error-path counterpart of LoginResultAction, created per subscriber in refreshToken. It casts
 * the failure to Throwable and lets onRefreshError choose between emitting false and signalling an
 * error.
 */
package com.mirotra.customer.core.auth;

final class RefreshErrorAction implements rx.functions.Action1 {
    private final rx.Subscriber subscriber;

    private RefreshErrorAction(rx.Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.functions.Action1 create(rx.Subscriber subscriber) {
        return new RefreshErrorAction(subscriber);
    }

    @Override
    public void call(Object throwable) {
        PosAccount.onRefreshError(subscriber, (Throwable) throwable);
    }
}
