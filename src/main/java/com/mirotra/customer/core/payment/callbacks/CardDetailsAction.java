/*
 * Deferred start for OpenBankProvider.submitPayment: each subscription sends the captured token
 * and card id through fetchCardList to the new subscriber.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class CardDetailsAction implements Observable.OnSubscribe {
    private final String token;
    private final String cardId;
    private CardDetailsAction(String token, String cardId) {
        this.token = token;
        this.cardId = cardId;
    }

    public static Observable.OnSubscribe create(String token, String cardId) {
        return new CardDetailsAction(token, cardId);
    }

    @Override
    public void call(Object subscriber) {
        // fetchCardList wires the profile forwarders, so the subscriber gets the raw ApiResponse
        // or the VolleyError.
        OpenBankProvider.fetchCardList(token, cardId, (Subscriber)subscriber);
    }
}
