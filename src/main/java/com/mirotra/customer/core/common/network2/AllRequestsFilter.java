/*
 * Singleton Volley request filter that matches only what NetUtils.isBaseRequest accepts, which is
 * ReloginRequest instances. NetUtils.cancelAllRequests hands it to RequestQueue.cancelAll.
 */
package com.mirotra.customer.core.common.network2;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

final class AllRequestsFilter implements RequestQueue.RequestFilter {
    private static final AllRequestsFilter instance = new AllRequestsFilter();

    private AllRequestsFilter() {
    }

    public static RequestQueue.RequestFilter getInstance() {
        return instance;
    }

    @Override
    public boolean apply(Request<?> request) {
        return NetUtils.isBaseRequest(request);
    }
}
