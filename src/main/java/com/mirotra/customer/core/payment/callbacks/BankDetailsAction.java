/*
 * Deferred start for OpenBankProvider.removeCard: on each subscription it sends the card binding
 * request with the captured token and card id, wired to that subscriber.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class BankDetailsAction implements Observable.OnSubscribe {
    private final String token;
    private final String cardId;
    private BankDetailsAction(String token, String cardId) {
        this.token = token;
        this.cardId = cardId;
    }

    public static Observable.OnSubscribe create(String token, String cardId) {
        return new BankDetailsAction(token, cardId);
    }

    @Override
    public void call(Object subscriber) {
        // Subscribing twice sends two requests.
        OpenBankProvider.sendCardDetailsRequest(token, cardId, (Subscriber)subscriber);
    }
}
