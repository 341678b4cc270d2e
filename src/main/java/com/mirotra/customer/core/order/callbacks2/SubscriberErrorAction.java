package com.mirotra.customer.core.order.callbacks2;

import rx.e_2;

/**
 * Passes each Throwable to emitError with the e_2 captured at creation.
 */
final class SubscriberErrorAction implements rx.b.b_2 {

    private SubscriberErrorAction(e_2 instance) {
        this.instance = instance;
    }

    private final e_2 instance;

    public static rx.b.b_2 create(e_2 instance) {
        return new SubscriberErrorAction(instance);
    }

    @Override
    public void call(Object value) {
        // No presenter is held, so only the captured e_2 takes part.
        CheckoutPresenter2.emitError(instance, (Throwable)value);
    }
}
