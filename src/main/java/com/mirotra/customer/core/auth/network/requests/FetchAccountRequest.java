package com.mirotra.customer.core.auth.network.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

/**
 * Fetches the signed-in customer's account by id.
 */
public class FetchAccountRequest extends ReloginRequest<AuthResult> {

    public FetchAccountRequest(Response.Listener<AuthResult> listener, Response.ErrorListener errorListener, String customerId) {
        super(ApiUrls.ProfileUrls.ProfileGetUrls.url + "?" + toQueryString(new FetchAccountParams(customerId)),
                AuthResult.class, listener, errorListener, Request.Method.GET);
    }

    static class FetchAccountParams extends RequestParams {
        @SerializedName("customerId")
        String customerId;

        FetchAccountParams(String customerId) {
            this.customerId = customerId;
        }
    }
}
