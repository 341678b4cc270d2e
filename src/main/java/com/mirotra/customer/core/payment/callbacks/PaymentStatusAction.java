/*
 * Deferred start that, on each subscription, runs EWayPaymentProcessor's add-card bridge with the
 * captured owner, CardData and token against the new subscriber.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.model.CardData;

import rx.Observable;
import rx.Subscriber;

final class PaymentStatusAction implements Observable.OnSubscribe {
    private final EWayPaymentProcessor owner;
    private final CardData request;
    private final String token;
    private PaymentStatusAction(EWayPaymentProcessor owner, CardData request, String token) {
        this.owner = owner;
        this.request = request;
        this.token = token;
    }

    public static Observable.OnSubscribe create(EWayPaymentProcessor owner, CardData request, String token) {
        return new PaymentStatusAction(owner, request, token);
    }

    @Override
    public void call(Object subscriber) {
        // The arguments follow the constructor order of owner, request and token. Nothing is sent
        // until subscribe.
        EWayPaymentProcessor.accessAddCard(owner, request, token, (Subscriber)subscriber);
    }
}
