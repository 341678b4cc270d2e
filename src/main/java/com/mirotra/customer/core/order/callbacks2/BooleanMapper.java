/*
 * Func1 that maps each emitted Boolean to the result of the static checkPaymentEmail, which
 * receives the OrderCheckout captured at creation as its first argument.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

final class BooleanMapper implements rx.functions.Func1 {

    private BooleanMapper(OrderCheckout info) {
        this.info = info;
    }

    private final OrderCheckout info;

    public static rx.functions.Func1 create(OrderCheckout info) {
        return new BooleanMapper(info);
    }

    @Override
    public Object call(Object value) {
        return CheckoutPresenter2.checkPaymentEmail(info, (Boolean)value);
    }
}
