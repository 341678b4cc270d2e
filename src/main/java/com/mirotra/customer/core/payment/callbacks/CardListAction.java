/*
 * On each subscription, runs EWayPaymentProcessor.requestCardCancel with the captured token and
 * card id against the new subscriber.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class CardListAction implements Observable.OnSubscribe {
    private final String token;
    private final String cardId;
    private CardListAction(String token, String cardId) {
        this.token = token;
        this.cardId = cardId;
    }

    public static Observable.OnSubscribe create(String token, String cardId) {
        return new CardListAction(token, cardId);
    }

    @Override
    public void call(Object subscriber) {
        // The call is lazy, so building the Observable alone sends nothing.
        EWayPaymentProcessor.requestCardCancel(token, cardId, (Subscriber)subscriber);
    }
}
