/*
 * Rx subscribe action that, on each subscription, asks the held WorldNetGateway to
 * sendCreateRequest with the captured CardData, the lang string and the new subscriber.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.model.CardData;

import rx.Observable;
import rx.Subscriber;

final class PaymentSubscribeAction implements Observable.OnSubscribe {

    private final CardData paymentMethod;
    private final String lang;
    private final WorldNetGateway controller;

    private PaymentSubscribeAction(WorldNetGateway controller, CardData paymentMethod, String lang) {
        this.controller = controller;
        this.paymentMethod = paymentMethod;
        this.lang = lang;
    }

    public static Observable.OnSubscribe create(WorldNetGateway controller, CardData paymentMethod, String lang) {
        return new PaymentSubscribeAction(controller, paymentMethod, lang);
    }

    @Override
    public void call(Object subscriber) {
        // Repeat subscriptions repeat the call with the same CardData reference, so changes made
        // to that object in between are seen.
        controller.sendCreateRequest(paymentMethod, lang, (Subscriber) subscriber);
    }
}
