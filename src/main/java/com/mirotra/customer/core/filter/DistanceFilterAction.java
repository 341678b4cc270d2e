/*
 * Wraps a store filter as an Rx callback that stores each emitted value as the distance limit in
 * kilometres.
 */
package com.mirotra.customer.core.filter;

import com.mirotra.customer.core.store.data.StoreFilter;

import rx.functions.Action1;

final class DistanceFilterAction implements Action1 {

    private final StoreFilter store;

    private DistanceFilterAction(StoreFilter store) {
        this.store = store;
    }

    public static Action1 of(StoreFilter store) {
        return new DistanceFilterAction(store);
    }

    @Override
    public void call(Object o) {
        // The emitted value must be a Double, or this cast throws ClassCastException.
        store.setDistanceKm(((Double)o));
    }
}
