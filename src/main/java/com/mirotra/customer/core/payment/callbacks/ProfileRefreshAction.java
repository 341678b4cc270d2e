/*
 * On each subscription, runs EWayPaymentProcessor.requestCardDelete with the captured token and
 * card id against the new subscriber.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class ProfileRefreshAction implements Observable.OnSubscribe {
    private final String token;
    private final String cardId;
    private ProfileRefreshAction(String token, String cardId) {
        this.token = token;
        this.cardId = cardId;
    }

    public static Observable.OnSubscribe create(String token, String cardId) {
        return new ProfileRefreshAction(token, cardId);
    }

    @Override
    public void call(Object subscriber) {
        // The request is not sent until subscribe, and each subscription sends it again.
        EWayPaymentProcessor.requestCardDelete(token, cardId, (Subscriber)subscriber);
    }
}
