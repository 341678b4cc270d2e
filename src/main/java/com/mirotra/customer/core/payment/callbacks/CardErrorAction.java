/*
 * RxJava error callback that binds a processor, an order id, a card id and a subscriber. When
 * called, it casts its argument to Throwable and passes all of them to
 * PaymentProcessor.accessOnCardError.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.model.FormUrlResponse;

import rx.Subscriber;
import rx.functions.Action1;

final class CardErrorAction implements Action1 {

    private final PaymentProcessor processor;
    private final String orderId;
    private final String cardId;
    private final Subscriber<? super FormUrlResponse> subscriber;

    private CardErrorAction(PaymentProcessor processor, String orderId, String cardId,
                            Subscriber<? super FormUrlResponse> subscriber) {
        this.processor = processor;
        this.orderId = orderId;
        this.cardId = cardId;
        this.subscriber = subscriber;
    }

    /**
     * Takes orderId before cardId, the reverse of CardSaveSuccessAction.create; both are Strings,
     * so swapping them still compiles.
     */
    public static Action1 create(PaymentProcessor processor, String orderId, String cardId,
                                 Subscriber<? super FormUrlResponse> subscriber) {
        return new CardErrorAction(processor, orderId, cardId, subscriber);
    }

    @Override
    public void call(Object throwable) {
        PaymentProcessor.accessOnCardError(processor, orderId, cardId, subscriber, (Throwable) throwable);
    }
}
