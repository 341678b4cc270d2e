/*
 * Volley error callback wired by OpenBankProvider.fetchCardList. It ends the submitPayment stream
 * with the VolleyError from the order details request.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class ProfileErrorForwarder implements Response.ErrorListener {
    private final Subscriber subscriber;
    private ProfileErrorForwarder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new ProfileErrorForwarder(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No retry is attempted here.
        subscriber.onError( error);
    }
}
