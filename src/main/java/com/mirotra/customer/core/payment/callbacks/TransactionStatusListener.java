/*
 * Adapts a subscriber captured at creation into a Volley Response.Listener. Each successful
 * response is cast to TransactionStatusResponse and passed, with that subscriber, to
 * OpenBankProvider.accessEmitSubscription.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.TransactionStatusResponse;

import rx.Subscriber;

// Lambda wrapper
final class TransactionStatusListener implements Response.Listener {
    private final Subscriber subscriber;

    private TransactionStatusListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new TransactionStatusListener(subscriber);
    }

    @Override
    public void onResponse(Object arg) {
        // A response of any other type throws ClassCastException inside the listener instead of
        // reaching the subscriber.
        OpenBankProvider.accessEmitSubscription(subscriber, (TransactionStatusResponse) arg);
    }
}
