package com.mirotra.customer.core.paging;

import com.mirotra.customer.core.common.misc.GeoLocation;
import com.mirotra.customer.core.store.list.model.StoreItem;

import java.util.List;

/**
 * Callbacks for the map view of paged stores.
 */
public interface MapPageCallback {
    void onItemsLoaded(List<StoreItem> items);

    void onItemsAppended(List<StoreItem> items, GeoLocation requestLocation);

    void onError(Throwable error);

    /**
     * Returns the map marker the caller currently holds; its type is used as it stands.
     */
    com.google.android.gms.maps.model.h getMarker();

    void onMapReset();

    void onMapRefresh();

    boolean showCurrentStoreOnMap();
}
