/*
 * Volley success callback for the card binding request from sendCardDetailsRequest, which passes
 * the reply on to the subscriber as an ApiResponse.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

final class AccountResponseForwarder implements Response.Listener {
    private final Subscriber subscriber;
    private AccountResponseForwarder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new AccountResponseForwarder(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        // Only onNext is called, never onCompleted, so the stream stays open after this reply.
        subscriber.onNext( (ApiResponse)response);
    }
}
