/*
 * Volley success callback that passes the string key given at creation, the subscriber and the
 * ApiResponse to finishDelete on the held WorldNetGateway.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

final class StringKeyResponseListener implements Response.Listener<ApiResponse> {

    /**
     * Passed unchanged to finishDelete with every response, so one listener instance serves a
     * single key.
     */
    private final String key;
    private final Subscriber subscriber;
    private final WorldNetGateway controller;

    private StringKeyResponseListener(WorldNetGateway controller, String key, Subscriber subscriber) {
        this.controller = controller;
        this.key = key;
        this.subscriber = subscriber;
    }

    public static Response.Listener create(WorldNetGateway controller, String key, Subscriber subscriber) {
        return new StringKeyResponseListener(controller, key, subscriber);
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Signalling the subscriber is left to finishDelete; this class emits nothing itself.
        controller.finishDelete(key, subscriber, response);
    }
}
