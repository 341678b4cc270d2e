package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.CardListResponse;

import rx.Subscriber;

/**
 * Volley success callback that hands a card list response to AlphaBankProcessor, which
 * decides what the subscriber gets.
 */
final class ReceiptResponseListener implements Response.Listener<CardListResponse> {

    private final Subscriber subscriber;

    private ReceiptResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new ReceiptResponseListener(subscriber);
    }

    @Override
    public void onResponse(CardListResponse response) {
        // The subscriber is passed along, so it is signalled from accessOnCardListResponse rather
        // than from here.
        AlphaBankProcessor.accessOnCardListResponse(subscriber, response);
    }
}
