/*
 * Rx mapping step used by searchLimited. It turns the query's store list, capped there at 100
 * items, into a ModifierBundle with the filter's getStore value through toLimitedResult.
 */
package com.mirotra.customer.core.location.presenter;

import java.util.List;

import com.mirotra.customer.core.store.data.StoreFilter;

final class RadiusStoreListMapper implements rx.functions.Func1 {
    private final StoreFilter filter;

    private RadiusStoreListMapper(StoreFilter filter) {
        this.filter = filter;
    }

    public static rx.functions.Func1 create(StoreFilter filter) {
        return new RadiusStoreListMapper(filter);
    }

    @Override
    public Object call(Object object) {
        return StoreListPresenter.toLimitedResult(filter, (List) object);
    }
}
