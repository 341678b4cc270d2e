/*
 * Registers a push token by posting it, together with a fixed type value, to the push-token URL;
 * the request is marked silent and the reply parses as ApiResponse.
 */
package com.mirotra.customer.core.profile.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

public class PushTokenRequest extends ReloginRequest<ApiResponse> {
    public static class PushTokenBody extends RequestParams {
        @SerializedName("type")
        Integer type;

        @SerializedName("pushToken")
        String pushToken;

        /**
         * The constructor is package-private, so only this package can build the body, and type is
         * always 1 whatever the token.
         */
        PushTokenBody(String pushToken) {
            type = 1;
            this.pushToken = pushToken;
        }
    }

    PushTokenBody body;

    public PushTokenRequest(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener, String pushToken) {
        super(ApiUrls.ProfileUrls.PushTokenUrls.url, ApiResponse.class, listener, errorListener);
        body = new PushTokenBody(pushToken);
        silent = true;
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }
}
