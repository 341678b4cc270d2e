/*
 * Volley success callback that casts each response to EmptyPaymentResponse and emits it through
 * onNext; a response of another type throws ClassCastException, and no onCompleted follows the
 * value.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.EmptyPaymentResponse;

import rx.Subscriber;

final class InstrumentSuccessListener implements Response.Listener {
    private final Subscriber subscriber;

    private InstrumentSuccessListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new InstrumentSuccessListener(subscriber);
    }

    @Override
    public void onResponse(Object o) {
        subscriber.onNext((EmptyPaymentResponse) o);
    }
}
