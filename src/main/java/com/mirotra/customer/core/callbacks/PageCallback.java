package com.mirotra.customer.core.callbacks;

import com.mirotra.customer.core.common.misc.GeoLocation;
import com.mirotra.customer.core.store.list.model.StoreItem;
import com.mirotra.customer.core.store.data.StoreFilter;

import java.util.List;

/**
 * Callbacks a paged store list reports to while loading pages; getPageSize and hasMore are queried
 * by the pager, the rest are notifications.
 */
public interface PageCallback {

    boolean hasMore();

    void onRefresh();

    /**
     * Carries the location the page was requested for, so results can be matched to that request.
     */
    void onItemsAppended(List<StoreItem> items, GeoLocation requestLocation);

    void onEmpty();

    void showMessage(String message);

    void showStores(List<StoreItem> storeItems);

    int getPageSize();

    void hideLoading(Throwable t);

    void onPageCountChanged(int currentPageCount);

    void onRequestStarted(GeoLocation location);

    void saveLocation(GeoLocation location);

    void rememberStoreForRadius(StoreFilter filter);

    void showMarkerError(Throwable e);

    void isNotNull(GeoLocation location);
}
