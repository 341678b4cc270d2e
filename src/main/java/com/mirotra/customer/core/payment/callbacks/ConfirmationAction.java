package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.web.redirect.request.CardAuthRequest;

import rx.b.b_2;
import rx.e_2;

/**
 * Rx action that passes each emitted CardAuthRequest, together with the captured subscriber, to
 * AlphaBankProcessor for confirmation.
 */
final class ConfirmationAction implements b_2 {

    private final e_2 subscriber;

    private ConfirmationAction(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static b_2 create(e_2 subscriber) {
        return new ConfirmationAction(subscriber);
    }

    @Override
    public void call(Object request) {
        // The emitted item must be a CardAuthRequest; any other type fails here with a
        // ClassCastException.
        AlphaBankProcessor.confirmCardAuth(subscriber, (CardAuthRequest) request);
    }
}
