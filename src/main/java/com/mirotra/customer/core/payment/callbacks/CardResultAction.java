/*
 * RxJava value callback that holds the same five values as CardResponseListener. It casts each
 * value it receives to ApiResponse and hands it to the processor's onCardResultSuccess.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.model.PaymentOption;

import rx.Subscriber;
import rx.functions.Action1;

final class CardResultAction implements Action1 {

    private final PaymentProcessor processor;
    private final boolean isRegistered;
    private final PaymentOption payOption;
    private final String cardId;
    private final Subscriber<? super FormUrlResponse> subscriber;

    private CardResultAction(PaymentProcessor processor, boolean isRegistered, PaymentOption payOption,
                             String cardId, Subscriber<? super FormUrlResponse> subscriber) {
        this.processor = processor;
        this.isRegistered = isRegistered;
        this.payOption = payOption;
        this.cardId = cardId;
        this.subscriber = subscriber;
    }

    public static Action1 create(PaymentProcessor processor, boolean isRegistered,
                                 PaymentOption payOption, String cardId,
                                 Subscriber<? super FormUrlResponse> subscriber) {
        return new CardResultAction(processor, isRegistered, payOption, cardId, subscriber);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(Object apiResponse) {
        // This calls the instance method directly, not through a static access bridge, so
        // onCardResultSuccess must stay visible to this package.
        processor.onCardResultSuccess(isRegistered, payOption, cardId, subscriber, (ApiResponse) apiResponse);
    }
}
