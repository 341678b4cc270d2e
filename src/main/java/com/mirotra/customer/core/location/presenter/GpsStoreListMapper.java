/*
 * Rx mapping step used by searchNearby. It pairs the raw store list returned by the query with the
 * filter's getStore value through StoreListPresenter.toNearbyResult.
 */
package com.mirotra.customer.core.location.presenter;

import java.util.List;

import com.mirotra.customer.core.store.data.StoreFilter;

final class GpsStoreListMapper implements rx.functions.Func1 {
    private final StoreFilter filter;

    private GpsStoreListMapper(StoreFilter filter) {
        this.filter = filter;
    }

    public static rx.functions.Func1 create(StoreFilter filter) {
        return new GpsStoreListMapper(filter);
    }

    @Override
    public Object call(Object object) {
        return StoreListPresenter.toNearbyResult(filter, (List) object);
    }
}
