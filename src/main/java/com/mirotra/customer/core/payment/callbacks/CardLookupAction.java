/*
 * OnSubscribe used by EWayPaymentProcessor.deleteInstrument. On each subscription it calls
 * accessDeleteLocalCard, which removes the id from the processor's local cards and emits an empty
 * ApiResponse.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Observable;
import rx.Subscriber;

final class CardLookupAction implements Observable.OnSubscribe {

    private final EWayPaymentProcessor processor;
    private final String token;

    private CardLookupAction(EWayPaymentProcessor processor, String token) {
        this.processor = processor;
        this.token = token;
    }

    /**
     * The value passed as cardId is stored in token; deleteInstrument supplies its first
     * parameter, which is named customerId there.
     */
    public static Observable.OnSubscribe create(EWayPaymentProcessor processor, String cardId) {
        return new CardLookupAction(processor, cardId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(Object subscriber) {
        EWayPaymentProcessor.accessDeleteLocalCard(processor, token, (Subscriber<? super ApiResponse>) subscriber);
    }
}
