/*
 * Keeps the Facebook token and customer ID until subscription, then sends a Facebook login through
 * AuthService, one request per subscriber.
 */
package com.mirotra.customer.core.auth.network;

import rx.Subscriber;

final class FacebookLoginAction implements rx.Observable.OnSubscribe {

    private final String facebookToken;
    private final String customerId;

    private FacebookLoginAction(String facebookToken, String customerId) {
        this.facebookToken = facebookToken;
        this.customerId = customerId;
    }

    public static rx.Observable.OnSubscribe create(String facebookToken, String customerId) {
        return new FacebookLoginAction(facebookToken, customerId);
    }

    @Override
    public void call(Object obj) {
        // A non-Subscriber argument throws ClassCastException before any request is built.
        AuthService.sendFacebookLogin(facebookToken, customerId, (Subscriber) obj);
    }
}
