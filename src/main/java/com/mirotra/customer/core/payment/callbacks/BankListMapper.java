/*
 * Deferred start for OpenBankProvider.loadPaymentCards: each subscription sends the stored cards
 * request with only the captured token.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class BankListMapper implements Observable.OnSubscribe {
    private final String token;
    private BankListMapper(String token) {
        this.token = token;
    }

    public static Observable.OnSubscribe create(String token) {
        return new BankListMapper(token);
    }

    @Override
    public void call(Object subscriber) {
        // No card id is carried, so the request is the same for any card.
        OpenBankProvider.accessFetchOpenBank(token, (Subscriber)subscriber);
    }
}
