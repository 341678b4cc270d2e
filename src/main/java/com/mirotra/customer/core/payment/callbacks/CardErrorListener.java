/*
 * Volley error listener that keeps a processor, an access token, a card id and a subscriber, and
 * forwards them with the VolleyError to PaymentProcessor.accessOnCardRequestError.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.payment.model.FormUrlResponse;

import rx.Subscriber;

final class CardErrorListener implements Response.ErrorListener {

    private final PaymentProcessor processor;
    private final String accessToken;
    private final String cardId;
    private final Subscriber<? super FormUrlResponse> subscriber;

    private CardErrorListener(PaymentProcessor processor, String accessToken, String cardId, Subscriber<? super FormUrlResponse> subscriber) {
        this.processor = processor;
        this.accessToken = accessToken;
        this.cardId = cardId;
        this.subscriber = subscriber;
    }

    /**
     * accessToken and cardId are both Strings, so the compiler cannot catch them being passed in
     * the wrong order.
     */
    public static Response.ErrorListener create(PaymentProcessor processor, String accessToken, String cardId,
                                                Subscriber<? super FormUrlResponse> subscriber) {
        return new CardErrorListener(processor, accessToken, cardId, subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        PaymentProcessor.accessOnCardRequestError(processor, accessToken, cardId, subscriber, error);
    }
}
