/*
 * Action1 that passes each emitted Pair, together with the OrderItem captured at creation, to
 * onTipSubmitted on the held presenter.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.support.v4.util.Pair;

import com.mirotra.customer.core.order.dto.OrderItem;

final class PairConsumer implements rx.functions.Action1 {

    private PairConsumer(CheckoutPresenter2 instance, OrderItem item) {
        this.instance = instance;
        this.item = item;
    }

    private final CheckoutPresenter2 instance;
    private final OrderItem item;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance, OrderItem item) {
        return new PairConsumer(instance, item);
    }

    @Override
    public void call(Object value) {
        // The Pair is cast as a raw type, so its element types are not checked here and are left
        // to onTipSubmitted.
        instance.onTipSubmitted(item, (Pair)value);
    }
}
