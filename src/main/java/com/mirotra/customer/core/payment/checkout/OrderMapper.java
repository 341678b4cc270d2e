package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.order.dto.OrderDetails;

/**
 * Mapping function that turns each emitted OrderDetails into the saved cards of its store, as the
 * presenter loads them.
 */
final class OrderMapper implements rx.functions.Func1 {

    private final PaymentPresenter presenter;

    private OrderMapper(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Func1 create(PaymentPresenter presenter) {
        return new OrderMapper(presenter);
    }

    @Override
    public Object call(Object arg0) {
        return this.presenter.fetchOrder(((OrderDetails) arg0).store);
    }
}
