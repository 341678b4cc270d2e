package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.base.request.ApiResponse;

/**
 * Passes an ApiResponse to the presenter's payment handling; other input types throw.
 */
final class PaymentDismissAction implements rx.functions.Action1 {
    private final OrderCheckoutPresenter presenter;

    private PaymentDismissAction(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final OrderCheckoutPresenter instance) {
        return new PaymentDismissAction(instance);
    }

    @Override public void call(final Object input) {
        OrderCheckoutPresenter.access$6600(presenter, (ApiResponse) input);
    }
}
