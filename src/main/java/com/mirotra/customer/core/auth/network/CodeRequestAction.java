/*
 * On each subscription, sends a code request for the stored scope through
 * AuthService.sendCodeRequest, so every subscriber triggers its own network call.
 */
package com.mirotra.customer.core.auth.network;

import rx.Subscriber;

final class CodeRequestAction implements rx.Observable.OnSubscribe {

    private final String scope;

    private CodeRequestAction(String scope) {
        this.scope = scope;
    }

    public static rx.Observable.OnSubscribe create(String scope) {
        return new CodeRequestAction(scope);
    }

    @Override
    public void call(Object obj) {
        // The subscription argument must be a Subscriber.
        AuthService.sendCodeRequest(scope, (Subscriber) obj);
    }
}
