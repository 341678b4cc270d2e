/*
 * Factory that supplies OrderView instances by calling OrderModule.create on every get, with no
 * caching, and refuses a null result.
 */
package com.mirotra.customer.core.order.injection.module;

import com.mirotra.customer.core.order.callbacks2.OrderView;

import dagger.internal.Factory;

public final class OrderFactory implements Factory<OrderView> {

    private final OrderModule module;

    public OrderFactory(OrderModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public OrderView get() {
        OrderView orderView = module.create();
        // A null from the module breaks the factory's contract, so it fails here with
        // NullPointerException instead of handing null to the injector.
        if (orderView == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return orderView;
    }

    public static Factory<OrderView> create(OrderModule module) {
        return new OrderFactory(module);
    }
}
