/*
 * Rx Action1 that casts each item to CardAuthRequest and passes it, with the subscriber captured
 * at creation, to AlphaBankProcessor.accessOnCardAuth.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.web.redirect.request.CardAuthRequest;

import rx.functions.Action1;
import rx.Subscriber;

final class ConfirmationAction implements Action1 {

    private final Subscriber subscriber;

    private ConfirmationAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new ConfirmationAction(subscriber);
    }

    @Override
    public void call(Object request) {
        // An item of any other type throws ClassCastException here, before accessOnCardAuth runs.
        AlphaBankProcessor.accessOnCardAuth(subscriber, (CardAuthRequest) request);
    }
}
