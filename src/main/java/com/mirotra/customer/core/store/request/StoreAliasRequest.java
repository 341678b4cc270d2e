/*
 * Looks up a tenant by alias with a GET: the alias is turned into a query string by toQueryString
 * and appended after "?" to the tenant URL, and the reply is parsed as StoreAvailabilityResponse,
 * whose value is a Tenant. Extending ReloginRequest puts any relogin handling in that base class.
 */
package com.mirotra.customer.core.store.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.store.response.StoreAvailabilityResponse;

public class StoreAliasRequest extends ReloginRequest<StoreAvailabilityResponse> {

    public StoreAliasRequest(Response.Listener<StoreAvailabilityResponse> listener, Response.ErrorListener errorListener, String alias) {
        super(ApiUrls.StoresUrls.TenantUrls.url + "?" + toQueryString(new AliasParams(alias)), StoreAvailabilityResponse.class, listener, errorListener, Request.Method.GET);
    }

    private static class AliasParams extends RequestParams {
        /**
         * The serialized name becomes the query parameter key.
         */
        @SerializedName("alias")
        String alias;

        public AliasParams(String alias) {
            this.alias = alias;
        }
    }
}
