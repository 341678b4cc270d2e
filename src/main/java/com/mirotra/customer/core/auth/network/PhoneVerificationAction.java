/*
 * Stores the scope and the entered code until subscription, then sends a phone verification
 * request through AuthService, one request for every subscriber.
 */
package com.mirotra.customer.core.auth.network;

import rx.Subscriber;

final class PhoneVerificationAction implements rx.Observable.OnSubscribe {

    private final String scope;
    private final String code;

    private PhoneVerificationAction(String scope, String code) {
        this.scope = scope;
        this.code = code;
    }

    public static rx.Observable.OnSubscribe create(String scope, String code) {
        return new PhoneVerificationAction(scope, code);
    }

    @Override
    public void call(Object obj) {
        // The subscription argument must be a Subscriber.
        AuthService.sendPhoneVerification(scope, code, (Subscriber) obj);
    }
}
