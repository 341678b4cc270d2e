package com.mirotra.customer.core.auth.network;

import rx.e_2;

/**
 * Sends one code request, for the given scope, each time the observable is subscribed.
 */
final class CodeRequestAction implements rx.a_2.a_3 {

    private final String scope;

    private CodeRequestAction(String scope) {
        this.scope = scope;
    }

    public static rx.a_2.a_3 create(String scope) {
        return new CodeRequestAction(scope);
    }

    @Override
    public void call(Object obj) {
        // The subscription argument must be an e_2.
        AuthService.sendCodeRequest(scope, (e_2) obj);
    }
}
