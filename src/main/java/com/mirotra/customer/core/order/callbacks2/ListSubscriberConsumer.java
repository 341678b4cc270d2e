/*
 * Action1 that hands each emitted List to the static emitValidation, together with a Subscriber
 * and an OrderCheckout that are fixed at creation.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

import java.util.List;

import rx.Subscriber;

/**
 * Passes each List to emitValidation with both the captured Subscriber and the OrderCheckout.
 */
final class ListSubscriberConsumer implements rx.functions.Action1 {

    private ListSubscriberConsumer(Subscriber instance, OrderCheckout info) {
        this.instance = instance;
        this.info = info;
    }

    private final Subscriber instance;
    private final OrderCheckout info;

    public static rx.functions.Action1 create(Subscriber instance, OrderCheckout info) {
        return new ListSubscriberConsumer(instance, info);
    }

    @Override
    public void call(Object value) {
        // Arguments go in the order Subscriber, checkout, list, and the captured values stay the
        // same for every emission.
        CheckoutPresenter2.emitValidation(instance, info, (List)value);
    }
}
