package com.mirotra.customer.core.location.presenter;

import java.util.List;

import com.mirotra.customer.core.store.data.StoreFilter;

/**
 * Wraps a query result, with the filter's location, for the polygon search path.
 */
final class RadiusStoreListMapper implements rx.b.f {
    private final StoreFilter filter;

    private RadiusStoreListMapper(StoreFilter filter) {
        this.filter = filter;
    }

    public static rx.b.f create(StoreFilter filter) {
        return new RadiusStoreListMapper(filter);
    }

    @Override
    public Object call(Object object) {
        return StoreListPresenter.toLimitedResult(filter, (List) object);
    }
}
