/*
 * Callbacks a map screen implements: store paging delivers loaded or appended stores, errors, and
 * reset and refresh events, and queries the VisibleRegion and whether a view is attached.
 */
package com.mirotra.customer.core.paging;

import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.store.fetch.model.StoreSummary;

import java.util.List;

public interface MapPageCallback {
    void onItemsLoaded(List<StoreSummary> items);

    void onItemsAppended(List<StoreSummary> items, PosLocation requestLocation);

    void onError(Throwable error);

    com.google.android.gms.maps.model.VisibleRegion getMarker();

    void onMapReset();

    void onMapRefresh();

    boolean hasView();
}
