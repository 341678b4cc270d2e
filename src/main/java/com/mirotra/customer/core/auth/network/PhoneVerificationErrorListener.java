/*
 * Routes a failed phone verification through AuthService.emitError, so a failed login is logged
 * for analytics before the subscriber receives onError.
 */
package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class PhoneVerificationErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private PhoneVerificationErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new PhoneVerificationErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AuthService.emitError(subscriber, error);
    }

}
