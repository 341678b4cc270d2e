/*
 * Shared OnSubscribe behind observeIsLogged: every subscription hands its subscriber to
 * PosAccount.refreshToken, which starts a new refresh.
 */
package com.mirotra.customer.core.auth;

final class RefreshAction implements rx.Observable.OnSubscribe {
    private static final RefreshAction instance = new RefreshAction();

    private RefreshAction() {
    }

    public static rx.Observable.OnSubscribe getInstance() {
        return instance;
    }

    @Override
    public void call(Object subscriber) {
        PosAccount.refreshToken((rx.Subscriber) subscriber);
    }
}
