/*
 * Deferred start for OpenBankProvider.createPaymentRequest: each subscription calls the provider's
 * fetchPaymentStatus bridge, which sends a ProcessPaymentRequest.
 */
package com.mirotra.customer.core.payment.callbacks;

import rx.Observable;
import rx.Subscriber;

final class PaymentStatusAction2 implements Observable.OnSubscribe {
    private final OpenBankProvider owner;
    private final String token;
    private final String cardId;
    private final String amount;
    private final String currency;
    private PaymentStatusAction2(OpenBankProvider owner, String token, String cardId, String amount,String currency) {
        this.owner = owner;
        this.token = token;
        this.cardId = cardId;
        this.amount = amount;
        this.currency = currency;
    }

    public static Observable.OnSubscribe create(OpenBankProvider owner, String token, String cardId, String amount, String currency) {
        return new PaymentStatusAction2(owner, token, cardId, amount, currency);
    }

    @Override
    public void call(Object subscriber) {
        // createPaymentRequest stores orderId and customerId in the amount and currency fields,
        // and this call hands them back in those positions. The request therefore receives them as
        // orderId and customerId.
        OpenBankProvider.accessFetchPaymentStatus(owner, token, cardId, amount, currency, (Subscriber)subscriber);
    }
}
