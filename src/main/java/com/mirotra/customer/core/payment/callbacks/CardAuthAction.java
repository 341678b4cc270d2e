/*
 * Wraps a subscriber captured at creation as an Action1 callback. Each call casts its argument to
 * CardAuthRequest and passes it, with that subscriber, to OpenBankProvider.accessEmitAccount.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.web.redirect.request.CardAuthRequest;

import rx.Subscriber;
import rx.functions.Action1;

// Lambda wrapper
final class CardAuthAction implements Action1 {
    private final Subscriber subscriber;

    private CardAuthAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new CardAuthAction(subscriber);
    }

    @Override
    public void call(Object arg) {
        // A non-CardAuthRequest argument throws ClassCastException here.
        OpenBankProvider.accessEmitAccount(subscriber, (CardAuthRequest) arg);
    }
}
