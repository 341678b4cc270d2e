/*
 * Binds a presenter to a captured map VisibleRegion. An RxJava Func1 step then turns each
 * StoreFilter into the result of presenter.applyPolygonFilter for that region.
 */
package com.mirotra.customer.core.location.presenter;

import com.google.android.gms.maps.model.VisibleRegion;
import com.mirotra.customer.core.store.data.StoreFilter;
import rx.functions.Func1;

final class MarkerStoreFunc implements Func1 {
    private final StoreListPresenter presenter;
    /**
     * Fixed when the function is created; using a different region requires building a new
     * instance.
     */
    private final VisibleRegion mapObject;

    private MarkerStoreFunc(StoreListPresenter storeListPresenter, VisibleRegion mapObject) {
        this.presenter = storeListPresenter;
        this.mapObject = mapObject;
    }

    public static Func1 create(StoreListPresenter storeListPresenter, VisibleRegion mapObject) {
        return new MarkerStoreFunc(storeListPresenter, mapObject);
    }

    @Override
    public Object call(Object value) {
        return this.presenter.applyPolygonFilter(this.mapObject, (StoreFilter) value);
    }
}
