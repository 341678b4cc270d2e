package com.mirotra.customer.core.auth.network;

import rx.e_2;

/**
 * Sends the scope and the entered code, in that order, once for each subscription.
 */
final class PhoneVerificationAction implements rx.a_2.a_3 {

    private final String scope;
    private final String code;

    private PhoneVerificationAction(String scope, String code) {
        this.scope = scope;
        this.code = code;
    }

    public static rx.a_2.a_3 create(String scope, String code) {
        return new PhoneVerificationAction(scope, code);
    }

    @Override
    public void call(Object obj) {
        // The subscription argument must be an e_2.
        AuthService.sendPhoneVerification(scope, code, (e_2) obj);
    }
}
