package com.mirotra.customer.core.auth.network.requests;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

/**
 * Confirms the recovery code sent to the given login.
 */
public class VerifyPhoneRequest extends ApiRequest<AuthResult> {
    private final VerifyPhoneBody body;

    public VerifyPhoneRequest(Response.Listener<AuthResult> listener, Response.ErrorListener errorListener,
                              String scope, String code) {
        super(ApiUrls.AccountUrls.ConfirmForgotPasswordUrls.url, AuthResult.class, listener, errorListener);
        body = new VerifyPhoneBody(scope, code);
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }

    static class VerifyPhoneBody extends RequestParams {
        @SerializedName("login")
        String login;

        @SerializedName("code")
        String code;

        VerifyPhoneBody(String login, String code) {
            this.login = login;
            this.code = code;
        }
    }
}
