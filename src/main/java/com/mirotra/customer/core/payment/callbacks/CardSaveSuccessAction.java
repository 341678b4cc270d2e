/*
 * RxJava value callback that binds a processor, a card id, an order id, a registration flag, a
 * payment option and a subscriber. It passes them, with the received FormUrlResponse, to
 * PaymentProcessor.accessOnCardSavedResult.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.model.PaymentOption;

import rx.Subscriber;
import rx.functions.Action1;

final class CardSaveSuccessAction implements Action1 {

    private final PaymentProcessor processor;
    private final String cardId;
    private final String orderId;
    private final boolean isRegistered;
    private final PaymentOption payOption;
    private final Subscriber<? super FormUrlResponse> subscriber;

    private CardSaveSuccessAction(PaymentProcessor processor, String cardId, String orderId,
                                  boolean isRegistered, PaymentOption payOption,
                                  Subscriber<? super FormUrlResponse> subscriber) {
        this.processor = processor;
        this.cardId = cardId;
        this.orderId = orderId;
        this.isRegistered = isRegistered;
        this.payOption = payOption;
        this.subscriber = subscriber;
    }

    /**
     * cardId comes before orderId here, the opposite of CardErrorAction.create.
     */
    public static Action1 create(PaymentProcessor processor, String cardId, String orderId,
                                 boolean isRegistered, PaymentOption payOption,
                                 Subscriber<? super FormUrlResponse> subscriber) {
        return new CardSaveSuccessAction(processor, cardId, orderId, isRegistered, payOption, subscriber);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(Object o) {
        PaymentProcessor.accessOnCardSavedResult(processor, cardId, orderId, isRegistered, payOption, subscriber,
                (FormUrlResponse) o);
    }
}
