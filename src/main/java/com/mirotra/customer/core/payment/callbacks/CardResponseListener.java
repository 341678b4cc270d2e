/*
 * Volley success listener that carries a registration flag, a payment option, a card id and a
 * subscriber. It passes them, with the response cast to ApiResponse, to
 * PaymentProcessor.accessOnAuthorizeCompleted.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.model.PaymentOption;

import rx.Subscriber;

final class CardResponseListener implements Response.Listener {

    private final PaymentProcessor processor;
    private final boolean isRegistered;
    private final PaymentOption payOption;
    private final String cardId;
    private final Subscriber<? super FormUrlResponse> subscriber;

    private CardResponseListener(PaymentProcessor processor, boolean isRegistered, PaymentOption payOption,
                                 String cardId, Subscriber<? super FormUrlResponse> subscriber) {
        this.processor = processor;
        this.isRegistered = isRegistered;
        this.payOption = payOption;
        this.cardId = cardId;
        this.subscriber = subscriber;
    }

    public static Response.Listener create(PaymentProcessor processor, boolean isRegistered,
                                           PaymentOption payOption, String cardId,
                                           Subscriber<? super FormUrlResponse> subscriber) {
        return new CardResponseListener(processor, isRegistered, payOption, cardId, subscriber);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object response) {
        PaymentProcessor.accessOnAuthorizeCompleted(processor, isRegistered, payOption, cardId, subscriber,
                (ApiResponse) response);
    }
}
