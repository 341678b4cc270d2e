/*
 * Shared, stateless Rx predicate that passes only non-null PosLocation items. fetchGpsLocation
 * uses it so that take(1) waits for the first real location.
 */
package com.mirotra.customer.core.location.presenter;

import com.mirotra.customer.core.common.misc.PosLocation;

final class NotNullFilter implements rx.functions.Func1 {
    private static final NotNullFilter instance = new NotNullFilter();

    private NotNullFilter() {
    }

    public static rx.functions.Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object object) {
        return StoreListPresenter.isNotNull((PosLocation) object);
    }
}
