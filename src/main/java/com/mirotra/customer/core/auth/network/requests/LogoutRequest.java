package com.mirotra.customer.core.auth.network.requests;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

/**
 * Ends the session on the server; sent with the current access token.
 */
public class LogoutRequest extends ReloginRequest<ApiResponse> {

    public LogoutRequest(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        super(ApiUrls.AccountUrls.LogoutUrls.url, ApiResponse.class, listener, errorListener);
    }
}
