package com.mirotra.customer.core.auth.network.requests;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

/**
 * Signs in with a token from an external (Facebook) sign-in. With a phone (what AuthService's
 * loginWithFacebook calls the customerId, given when the phone form binds the token) the token is
 * registered to that phone's account instead.
 */
public class FacebookLoginRequest extends ApiRequest<AuthResult> {
    private final ExternalLoginBody body;

    public FacebookLoginRequest(Response.Listener<AuthResult> listener, Response.ErrorListener errorListener,
                                String facebookToken, String phone) {
        super(phone == null ? ApiUrls.AccountUrls.ExternalLoginUrls.url : ApiUrls.AccountUrls.ExternalRegisterUrls.url,
                AuthResult.class, listener, errorListener);
        body = new ExternalLoginBody(facebookToken, phone);
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }

    static class ExternalLoginBody extends RequestParams {
        @SerializedName("externalToken")
        String token;

        @SerializedName("phone")
        String phone;

        ExternalLoginBody(String token, String phone) {
            this.token = token;
            this.phone = phone;
        }
    }
}
