package com.mirotra.customer.core.auth.network;

import rx.e_2;

/**
 * Sends one refresh request with the given token for each subscription.
 */
final class RefreshAction implements rx.a_2.a_3 {

    private final String refreshToken;

    private RefreshAction(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public static rx.a_2.a_3 create(String refreshToken) {
        return new RefreshAction(refreshToken);
    }

    @Override
    public void call(Object obj) {
        // The subscription argument must be an e_2.
        AuthService.sendRefreshRequest(refreshToken, (e_2) obj);
    }
}
