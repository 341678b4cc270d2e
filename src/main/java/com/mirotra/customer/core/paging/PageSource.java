package com.mirotra.customer.core.paging;

import com.mirotra.customer.core.common.misc.GeoLocation;

/**
 * Source of pages for the paging code.
 */
public interface PageSource {
    /**
     * @return Observable to track result of load
     */
    rx.Observable<GeoLocation> getPageObservable();
}
