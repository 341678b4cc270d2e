/*
 * Deferred start that, on each subscription, hands the owning EWayPaymentProcessor, token, card
 * id, amount and currency to the static pay-with-local-card bridge together with the new
 * subscriber. The owner is passed along because the bridge takes that instance as its first
 * argument.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class PaymentDetailsAction implements Observable.OnSubscribe {
    private final EWayPaymentProcessor owner;
    private final String token;
    private final String cardId;
    private final String amount;
    private final String currency;
    private PaymentDetailsAction(EWayPaymentProcessor owner, String token, String cardId, String amount, String currency) {
        this.owner = owner;
        this.token = token;
        this.cardId = cardId;
        this.amount = amount;
        this.currency = currency;
    }

    public static Observable.OnSubscribe create(EWayPaymentProcessor owner, String token, String cardId, String amount, String currency) {
        return new PaymentDetailsAction(owner, token, cardId, amount, currency);
    }

    @Override
    public void call(Object subscriber) {
        // All five values are fixed at creation, so resubscribing repeats the call with the same
        // values.
        EWayPaymentProcessor.accessPayWithLocalCard(owner, token, cardId, amount, currency, (Subscriber)subscriber);
    }
}
