package com.mirotra.customer.core.paging;

import com.mirotra.customer.core.common.misc.PosLocation;

/**
 * Source of pages for the paging code.
 */
public interface PageSource {
    /**
     * @return Observable to track result of load
     */
    rx.Observable<PosLocation> getPageObservable();
}
