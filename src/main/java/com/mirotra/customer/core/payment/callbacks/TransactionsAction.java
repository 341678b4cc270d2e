/*
 * Deferred start for OpenBankProvider.cancelPayment: each subscription sends the order payment
 * request through fetchTransactions with the captured token and card id.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class TransactionsAction implements Observable.OnSubscribe {
    private final String token;
    private final String cardId;
    private TransactionsAction(String token, String cardId) {
        this.token = token;
        this.cardId = cardId;
    }

    public static Observable.OnSubscribe create(String token, String cardId) {
        return new TransactionsAction(token, cardId);
    }

    @Override
    public void call(Object subscriber) {
        // Replies reach the subscriber through CardResponseListener2 and CardErrorForwarder.
        OpenBankProvider.fetchTransactions(token, cardId, (Subscriber)subscriber);
    }
}
