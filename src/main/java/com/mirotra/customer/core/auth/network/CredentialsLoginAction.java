/*
 * Holds the email, password and client ID until subscription, then sends a credentials login
 * through AuthService; each subscriber gets its own request.
 */
package com.mirotra.customer.core.auth.network;

import rx.Subscriber;

final class CredentialsLoginAction implements rx.Observable.OnSubscribe {

    private final String email;
    private final String password;
    /**
     * Receives the scope value that loginWithCredentials was given.
     */
    private final String clientId;

    private CredentialsLoginAction(String email, String password, String clientId) {
        this.email = email;
        this.password = password;
        this.clientId = clientId;
    }

    public static rx.Observable.OnSubscribe create(String email, String password, String clientId) {
        return new CredentialsLoginAction(email, password, clientId);
    }

    @Override
    public void call(Object obj) {
        // The subscription argument must be a Subscriber; any other type throws ClassCastException.
        AuthService.sendCredentialsRequest(email, password, clientId, (Subscriber) obj);
    }
}
