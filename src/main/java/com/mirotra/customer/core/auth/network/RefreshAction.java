/*
 * Holds a refresh token until subscription, then asks AuthService to send a token refresh request,
 * so each subscriber sends its own request.
 */
package com.mirotra.customer.core.auth.network;

import rx.Subscriber;

final class RefreshAction implements rx.Observable.OnSubscribe {

    private final String refreshToken;

    private RefreshAction(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public static rx.Observable.OnSubscribe create(String refreshToken) {
        return new RefreshAction(refreshToken);
    }

    @Override
    public void call(Object obj) {
        // The subscription argument must be a Subscriber.
        AuthService.sendRefreshRequest(refreshToken, (Subscriber) obj);
    }
}
