package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.TransactionStatusResponse;

import rx.e_2;

/**
 * Volley success callback that passes a transaction status response to AlphaBankProcessor for
 * interpretation.
 */
final class ChargeResponseListener implements Response.Listener<TransactionStatusResponse> {

    private final e_2 subscriber;

    private ChargeResponseListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(e_2 subscriber) {
        return new ChargeResponseListener(subscriber);
    }

    @Override
    public void onResponse(TransactionStatusResponse response) {
        // The subscriber is signalled by getTransactionStatus, so this listener does not itself
        // decide success or failure.
        AlphaBankProcessor.getTransactionStatus(subscriber, response);
    }
}
