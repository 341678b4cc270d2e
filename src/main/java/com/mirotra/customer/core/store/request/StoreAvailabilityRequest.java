/*
 * Fetches menu categories for one store at a given moment with a silent GET to the menu URL;
 * storeId and targetDateTime become query parameters, and the reply is parsed into
 * StoreTagResponse.
 */
package com.mirotra.customer.core.store.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.store.response.StoreTagResponse;

import java.util.Date;

public class StoreAvailabilityRequest extends ApiRequest<StoreTagResponse> {

    public StoreAvailabilityRequest(Response.Listener<StoreTagResponse> listener, Response.ErrorListener errorListener, String storeId, Date targetDateTime) {
        super(ApiUrls.StoresUrls.MenuUrls.url + "?" + toQueryString(new AvailabilityParams(storeId, targetDateTime)), StoreTagResponse.class, listener, errorListener, Request.Method.GET);
        // Set after super returns; how a silent request differs is decided in ApiRequest.
        this.silent = true;
    }

    public static class AvailabilityParams extends RequestParams {
        @SerializedName("storeId")
        public String storeId;

        /**
         * The text form of this Date in the URL depends on how toQueryString serializes dates.
         */
        @SerializedName("targetDateTime")
        public Date targetDateTime;

        public AvailabilityParams(String storeId, Date targetDateTime) {
            this.storeId = storeId;
            this.targetDateTime = targetDateTime;
        }
    }
}
