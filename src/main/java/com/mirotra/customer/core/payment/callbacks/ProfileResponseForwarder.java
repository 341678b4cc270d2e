/*
 * Volley success callback wired by OpenBankProvider.fetchCardList. It passes the order details
 * reply to the subscriber as an ApiResponse.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

final class ProfileResponseForwarder implements Response.Listener {
    private final Subscriber subscriber;
    private ProfileResponseForwarder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new ProfileResponseForwarder(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        // Only onNext is called, so the stream is not completed here.
        subscriber.onNext( (ApiResponse)response);
    }
}
