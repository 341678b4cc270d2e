/*
 * Rx success callback bound to one CartRepository. It casts each emitted object to Store and calls
 * reloadOrder, which looks up that store's order and builds the cart component.
 */
package com.mirotra.customer.core.order.details;

import com.mirotra.customer.core.store.fetch.model.Store;

/**
 * Hands the current store to the cart fragment.
 */
final class StoreSelectedAction implements rx.functions.Action1 {
    private final CartRepository target;

    private StoreSelectedAction(CartRepository target) {
        this.target = target;
    }

    public static rx.functions.Action1 create(CartRepository target) {
        return new StoreSelectedAction(target);
    }

    @Override
    public void call(Object object) {
        target.reloadOrder((Store)object);
    }
}
