/*
 * Action1 that passes each emitted List to setPaymentCards on the held presenter.
 */
package com.mirotra.customer.core.order.callbacks2;

import java.util.List;

final class ListConsumer implements rx.functions.Action1 {

    private ListConsumer(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance) {
        return new ListConsumer(instance);
    }

    @Override
    public void call(Object value) {
        // The cast is to the raw List type, so element types are not checked at this point.
        instance.setPaymentCards((List)value);
    }
}
