package com.mirotra.customer.core.order.callbacks2;

import rx.Subscriber;

/**
 * Passes each Throwable to emitError with the Subscriber captured at creation.
 */
final class SubscriberErrorAction implements rx.functions.Action1 {

    private SubscriberErrorAction(Subscriber instance) {
        this.instance = instance;
    }

    private final Subscriber instance;

    public static rx.functions.Action1 create(Subscriber instance) {
        return new SubscriberErrorAction(instance);
    }

    @Override
    public void call(Object value) {
        // No presenter is held, so only the captured Subscriber takes part.
        CheckoutPresenter2.emitError(instance, (Throwable)value);
    }
}
