/*
 * Requests a date for one store with a plain GET to the menu-updated URL, storeId in the query,
 * and parses the reply as DateResponse, whose value wraps a single Date.
 */
package com.mirotra.customer.core.store.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.store.response.DateResponse;

public class StoreInfoRequest extends ApiRequest<DateResponse> {

    public StoreInfoRequest(Response.Listener<DateResponse> listener, Response.ErrorListener errorListener, String storeId) {
        super(ApiUrls.StoresUrls.MenuUpdatedUrls.url + "?" + toQueryString(new StoreIdParams(storeId)), DateResponse.class, listener, errorListener, Request.Method.GET);
    }

    /**
     * Private and of the same shape as StoreDetailRequest.StoreIdParams, so nothing outside this
     * class depends on it.
     */
    private static class StoreIdParams extends RequestParams {
        @SerializedName("storeId")
        String storeId;

        public StoreIdParams(String storeId) {
            this.storeId = storeId;
        }
    }
}
