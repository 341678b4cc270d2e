package com.mirotra.customer.core.auth.network;

import rx.e_2;

/**
 * Sends one account fetch request for the customer id per subscription.
 */
final class FetchAccountAction implements rx.a_2.a_3 {

    private final String customerId;

    private FetchAccountAction(String customerId) {
        this.customerId = customerId;
    }

    public static rx.a_2.a_3 create(String customerId) {
        return new FetchAccountAction(customerId);
    }

    @Override
    public void call(Object obj) {
        // The subscription argument must be an e_2.
        AuthService.sendFetchAccountRequest(customerId, (e_2) obj);
    }
}
