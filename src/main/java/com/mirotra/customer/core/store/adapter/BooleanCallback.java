/*
 * An Action1 that forwards a Boolean to the adapter's setPanelVisible; the cast means the argument
 * must be a Boolean.
 */
package com.mirotra.customer.core.store.adapter;

final class BooleanCallback implements rx.functions.Action1 {
    private final ModifiersAdapter adapter;

    private BooleanCallback(ModifiersAdapter modifiersAdapter) {
        this.adapter = modifiersAdapter;
    }

    public static rx.functions.Action1 create(ModifiersAdapter modifiersAdapter) {
        return new BooleanCallback(modifiersAdapter);
    }

    @Override
    public void call(Object obj) {
        this.adapter.setPanelVisible((Boolean) obj);
    }
}
