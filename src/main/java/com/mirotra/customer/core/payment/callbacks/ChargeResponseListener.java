package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.TransactionStatusResponse;

import rx.Subscriber;

/**
 * Volley success callback that passes a transaction status response to AlphaBankProcessor for
 * interpretation.
 */
final class ChargeResponseListener implements Response.Listener<TransactionStatusResponse> {

    private final Subscriber subscriber;

    private ChargeResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new ChargeResponseListener(subscriber);
    }

    @Override
    public void onResponse(TransactionStatusResponse response) {
        // The subscriber is signalled by accessOnTransactionStatus, so this listener does not itself
        // decide success or failure.
        AlphaBankProcessor.accessOnTransactionStatus(subscriber, response);
    }
}
