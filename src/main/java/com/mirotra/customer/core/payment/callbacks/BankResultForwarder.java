/*
 * Volley success callback for the stored cards request. The CardListResponse goes to
 * OpenBankProvider, which maps each entry and emits the whole list to the subscriber.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.CardListResponse;

import rx.Subscriber;

final class BankResultForwarder implements Response.Listener {
    private final Subscriber subscriber;
    private BankResultForwarder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new BankResultForwarder(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        // Unlike the plain forwarders, this callback emits nothing directly.
        OpenBankProvider.accessEmitBankResult(subscriber, (CardListResponse)response);
    }
}
