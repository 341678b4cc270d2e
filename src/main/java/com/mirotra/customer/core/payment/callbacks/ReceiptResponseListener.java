package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.responses.CardOperationResponse;

import rx.e_2;

/**
 * Volley success callback that hands a card operation response to AlphaBankProcessor, which
 * decides what the subscriber gets.
 */
final class ReceiptResponseListener implements Response.Listener<CardOperationResponse> {

    private final e_2 subscriber;

    private ReceiptResponseListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(e_2 subscriber) {
        return new ReceiptResponseListener(subscriber);
    }

    @Override
    public void onResponse(CardOperationResponse response) {
        // The subscriber is passed along, so it is signalled from getCardOperationResult rather
        // than from here.
        AlphaBankProcessor.getCardOperationResult(subscriber, response);
    }
}
