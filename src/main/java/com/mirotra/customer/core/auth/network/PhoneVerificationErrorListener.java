package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.e_2;

/**
 * Unlike the other error listeners, this one goes through emitError, which logs a failed login
 * first.
 */
final class PhoneVerificationErrorListener implements Response.ErrorListener {

    private final e_2 subscriber;

    private PhoneVerificationErrorListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(e_2 subscriber) {
        return new PhoneVerificationErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AuthService.emitError(subscriber, error);
    }

}
