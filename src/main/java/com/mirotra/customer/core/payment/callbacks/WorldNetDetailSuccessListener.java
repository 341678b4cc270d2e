/*
 * Volley success callback created in WorldNetGateway.sendSyncRequest; it casts the response to
 * ApiResponse, which throws ClassCastException for other types, and emits it with onNext without
 * completing the stream.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

final class WorldNetDetailSuccessListener implements Response.Listener {
    private final Subscriber subscriber;

    private WorldNetDetailSuccessListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new WorldNetDetailSuccessListener(subscriber);
    }

    @Override
    public void onResponse(Object o) {
        subscriber.onNext((ApiResponse) o);
    }
}
