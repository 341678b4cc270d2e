package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;
import com.mirotra.customer.core.profile.dto.CustomerDto;

/**
 * Maps a CustomerDto through CheckoutPresenter2 for the order it holds; throws on any other
 * input type.
 */
final class ProfileMapFunc implements rx.functions.Func1 {
    private final OrderCheckout order;

    private ProfileMapFunc(final OrderCheckout input) {
        order = input;
    }

    public static rx.functions.Func1 of(final OrderCheckout order) {
        return new ProfileMapFunc(order);
    }

    @Override public Object call(final Object input) {
        return CheckoutPresenter2.isAddressAllowed(order, (CustomerDto) input);
    }
}
