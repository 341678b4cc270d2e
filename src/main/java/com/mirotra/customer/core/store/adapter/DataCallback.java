/*
 * An Action1 that opens a modifier group by passing the ModifierViewGroupKey it receives to the
 * adapter's openGroup; any other argument type fails the cast.
 */
package com.mirotra.customer.core.store.adapter;

import com.mirotra.customer.core.store.cart.ModifierViewGroupKey;

final class DataCallback implements rx.functions.Action1 {
    private final ModifiersAdapter adapter;

    private DataCallback(ModifiersAdapter modifiersAdapter) {
        this.adapter = modifiersAdapter;
    }

    public static rx.functions.Action1 create(ModifiersAdapter modifiersAdapter) {
        return new DataCallback(modifiersAdapter);
    }

    @Override
    public void call(Object obj) {
        this.adapter.openGroup((ModifierViewGroupKey) obj);
    }
}
