/*
 * Adapts a Volley request's success callback to an RxJava subscriber by passing the parsed geocode
 * response and that subscriber on to LocationHelper.onGeocodeResponse, which decides what the
 * subscriber receives.
 */
package com.mirotra.customer.core.common.geocoding;

import com.android.volley.Response;
import com.mirotra.customer.core.common.geocoding.response.GeocodeResponse;

import rx.Subscriber;

final class SubscriberSuccessListener implements Response.Listener {

    private final Subscriber subscriber;

    private SubscriberSuccessListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new SubscriberSuccessListener(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        // The listener is raw-typed, so the response is cast here, and any other response type
        // would fail with a ClassCastException.
        LocationHelper.onGeocodeResponse(subscriber, (GeocodeResponse) response);
    }
}
