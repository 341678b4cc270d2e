/*
 * Func2 that calls createOrder on the held presenter with the OrderDto captured at creation, the
 * CustomerDto from the first source and the Store from the second.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Store;

final class ProfileCombiner implements rx.functions.Func2 {

    private ProfileCombiner(CheckoutPresenter2 instance, OrderDto item) {
        this.instance = instance;
        this.item = item;
    }

    private final CheckoutPresenter2 instance;
    private final OrderDto item;

    public static rx.functions.Func2 create(CheckoutPresenter2 instance, OrderDto item) {
        return new ProfileCombiner(instance, item);
    }

    @Override
    public Object call(Object first, Object second) {
        // Source order matters, because swapping the sources makes the first cast throw
        // ClassCastException.
        return instance.createOrder(item, (CustomerDto)first, (Store)second);
    }
}
