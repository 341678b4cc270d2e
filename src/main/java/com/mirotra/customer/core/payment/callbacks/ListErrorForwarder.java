/*
 * Volley error callback shared by OpenBankProvider.fetchPaymentStatus and fetchAccountInfo. It
 * ends whichever stream it was created for with the VolleyError.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class ListErrorForwarder implements Response.ErrorListener {
    private final Subscriber subscriber;
    private ListErrorForwarder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new ListErrorForwarder(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Each instance holds its own subscriber, so two requests never share one.
        subscriber.onError( error);
    }
}
