/*
 * Loads one store's details with an authorized GET to the store URL, storeId being the only query
 * parameter, and parses the reply into StoreDetailResponse carrying a Store. Extending
 * AuthorizedRequest places the authorization handling in that base class.
 */
package com.mirotra.customer.core.store.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.AuthorizedRequest;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.store.response.StoreDetailResponse;

public class StoreDetailRequest extends AuthorizedRequest<StoreDetailResponse> {

    public StoreDetailRequest(Response.Listener<StoreDetailResponse> listener, Response.ErrorListener errorListener, String storeId) {
        super(ApiUrls.StoresUrls.StoreUrls.url + "?" + toQueryString(new StoreIdParams(storeId)), StoreDetailResponse.class, listener, errorListener, Request.Method.GET);
    }

    /**
     * Public and static, so other code can build it without an enclosing request; the no-argument
     * constructor leaves storeId null.
     */
    public static class StoreIdParams extends RequestParams {
        @SerializedName("storeId")
        public String storeId;

        public StoreIdParams() {
        }

        public StoreIdParams(String storeId) {
            this.storeId = storeId;
        }
    }
}
