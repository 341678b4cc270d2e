package com.mirotra.customer.core.auth.network.requests;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.network.ApiUrls;

/**
 * Asks the server to send a password recovery code by SMS to the given login.
 */
public class SendCodeRequest extends ApiRequest<ApiResponse> {
    private final SendCodeBody body;

    public SendCodeRequest(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener, String scope) {
        super(ApiUrls.AccountUrls.ForgotPasswordUrls.url, ApiResponse.class, listener, errorListener);
        body = new SendCodeBody(scope);
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }

    static class SendCodeBody extends RequestParams {
        @SerializedName("login")
        String login;

        SendCodeBody(String login) {
            this.login = login;
        }
    }
}
