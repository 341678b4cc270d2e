/*
 * Func1 that maps each emitted List through the static filterItems, with the OrderCheckout
 * captured at creation as the first argument; the mapped value is whatever filterItems returns.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

import java.util.List;

final class ListMapper implements rx.functions.Func1 {

    private ListMapper(OrderCheckout info) {
        this.info = info;
    }

    private final OrderCheckout info;

    public static rx.functions.Func1 create(OrderCheckout info) {
        return new ListMapper(info);
    }

    @Override
    public Object call(Object value) {
        return CheckoutPresenter2.filterItems(info, (List)value);
    }
}
