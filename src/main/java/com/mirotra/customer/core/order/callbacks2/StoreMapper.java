package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.store.fetch.model.Store;

/**
 * Maps each Store to whatever loadStoreTipState returns for the held presenter.
 */
final class StoreMapper implements rx.b.f {

    private StoreMapper(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.b.f create(CheckoutPresenter2 instance) {
        return new StoreMapper(instance);
    }

    @Override
    public Object call(Object value) {
        // The result is returned unchanged, so its type is set by loadStoreTipState alone.
        return CheckoutPresenter2.loadStoreTipState(instance, (Store)value);
    }
}
