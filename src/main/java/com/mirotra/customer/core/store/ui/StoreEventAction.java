package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.fetch.model.Image;

import rx.functions.Action1;

/**
 * Adapts an untyped Action1 to showSelectedPhoto; any item that is not an Image fails with
 * ClassCastException.
 */
final class StoreEventAction implements Action1{

    public static Action1 create(StoreFragment2 fragment) {
        return new StoreEventAction(fragment);
    }

    private final StoreFragment2 owner;

    private StoreEventAction(StoreFragment2 object) {
        this.owner = object;
    }

    @Override
    public void call(Object object) {
        // The cast is unchecked at compile time because Action1 is used as a raw type.
        this.owner.showSelectedPhoto((Image)object);
    }
}
