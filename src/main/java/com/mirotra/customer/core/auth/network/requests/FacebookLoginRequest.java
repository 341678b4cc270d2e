package com.mirotra.customer.core.auth.network.requests;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

/**
 * Signs in with a token from an external (Facebook) sign-in.
 */
public class FacebookLoginRequest extends ApiRequest<AuthResult> {
    private final ExternalLoginBody body;

    public FacebookLoginRequest(Response.Listener<AuthResult> listener, Response.ErrorListener errorListener,
                                String facebookToken, String customerId) {
        super(ApiUrls.AccountUrls.ExternalLoginUrls.url, AuthResult.class, listener, errorListener);
        body = new ExternalLoginBody(facebookToken, customerId);
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }

    static class ExternalLoginBody extends RequestParams {
        @SerializedName("token")
        String token;

        @SerializedName("customerId")
        String customerId;

        ExternalLoginBody(String token, String customerId) {
            this.token = token;
            this.customerId = customerId;
        }
    }
}
