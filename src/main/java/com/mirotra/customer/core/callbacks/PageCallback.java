/*
 * Declares what a paged store screen must offer: page state queries (hasMore, getPageSize) and
 * callbacks that receive store lists, page counts, locations, a StoreFilter, messages and errors.
 * Paging code calls these, and each implementation decides how they are shown.
 */
package com.mirotra.customer.core.callbacks;

import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.store.fetch.model.StoreSummary;
import com.mirotra.customer.core.store.data.StoreFilter;

import java.util.List;

public interface PageCallback {

    boolean hasMore();

    void onRefresh();

    void onItemsAppended(List<StoreSummary> items, PosLocation requestLocation);

    void refreshStores();

    void showMessage(String message);

    void showStores(List<StoreSummary> storeItems);

    int getPageSize();

    void hideLoading(Throwable t);

    void onPageCountChanged(int currentPageCount);

    void updateTitle(PosLocation location);

    void saveLocation(PosLocation location);

    void showFilter(StoreFilter filter);

    void showMarkerError(Throwable e);

    void pickLocation(PosLocation location);
}
