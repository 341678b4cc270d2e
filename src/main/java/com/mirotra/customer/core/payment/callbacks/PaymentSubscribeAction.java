package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.model.CardData;

import rx.a_2;
import rx.e_2;

/**
 * Rx subscribe action that starts card binding for the captured card and language each time an
 * observer subscribes.
 */
final class PaymentSubscribeAction implements a_2.a_3 {

    private final CardData paymentMethod;
    private final String lang;
    private final WorldNetGateway controller;

    private PaymentSubscribeAction(WorldNetGateway controller, CardData paymentMethod, String lang) {
        this.controller = controller;
        this.paymentMethod = paymentMethod;
        this.lang = lang;
    }

    public static a_2.a_3 create(WorldNetGateway controller, CardData paymentMethod, String lang) {
        return new PaymentSubscribeAction(controller, paymentMethod, lang);
    }

    @Override
    public void call(Object subscriber) {
        // Each subscription calls the gateway again, so subscribing twice sends a second binding
        // request.
        controller.bindPaymentMethodImpl(paymentMethod, lang, (e_2) subscriber);
    }
}
