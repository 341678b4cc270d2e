/*
 * Bound to one order: each Boolean it receives goes, with that order, to the static
 * CheckoutPresenter2.checkPaymentEmail, whose result becomes the output.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

final class PaymentCheckFunc implements rx.functions.Func1 {
    private final OrderCheckout order;

    private PaymentCheckFunc(final OrderCheckout input) {
        order = input;
    }

    public static rx.functions.Func1 of(final OrderCheckout order) {
        return new PaymentCheckFunc(order);
    }

    @Override public Object call(final Object input) {
        // A null input passes the cast and reaches checkPaymentEmail as null.
        return CheckoutPresenter2.checkPaymentEmail(order, (Boolean) input);
    }
}
