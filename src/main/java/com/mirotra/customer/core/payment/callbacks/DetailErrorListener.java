/*
 * Volley error callback paired with DetailSuccessListener in TrakNPayGateway.sendDeleteRequest; it
 * forwards the VolleyError unchanged to the held subscriber's onError, which ends that stream.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class DetailErrorListener implements Response.ErrorListener {
    private final Subscriber subscriber;

    private DetailErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new DetailErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        subscriber.onError(volleyError);
    }
}
