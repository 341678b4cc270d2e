/*
 * Keeps the customer ID until subscription, then asks AuthService to fetch that account, so each
 * subscriber triggers a separate request.
 */
package com.mirotra.customer.core.auth.network;

import rx.Subscriber;

final class FetchAccountAction implements rx.Observable.OnSubscribe {

    private final String customerId;

    private FetchAccountAction(String customerId) {
        this.customerId = customerId;
    }

    public static rx.Observable.OnSubscribe create(String customerId) {
        return new FetchAccountAction(customerId);
    }

    @Override
    public void call(Object obj) {
        // The subscription argument must be a Subscriber.
        AuthService.sendFetchAccountRequest(customerId, (Subscriber) obj);
    }
}
