package com.mirotra.customer.core.auth.network.requests;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

/**
 * Signs in with a login (the phone in E.164 form) and a password.
 */
public class LoginRequest extends ApiRequest<AuthResult> {
    private final LoginBody body;

    public LoginRequest(Response.Listener<AuthResult> listener, Response.ErrorListener errorListener,
                        String email, String password, String clientId) {
        super(ApiUrls.AccountUrls.LoginUrls.url, AuthResult.class, listener, errorListener);
        body = new LoginBody(email, password, clientId);
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }

    static class LoginBody extends RequestParams {
        @SerializedName("login")
        String login;

        @SerializedName("password")
        String password;

        @SerializedName("clientId")
        String clientId;

        LoginBody(String login, String password, String clientId) {
            this.login = login;
            this.password = password;
            this.clientId = clientId;
        }
    }
}
