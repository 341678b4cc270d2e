package com.mirotra.customer.core.auth.network.requests;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

/**
 * Trades the refresh token for a new token pair. It is a plain request, so a refusal never starts
 * another relogin.
 */
public class RefreshTokenRequest extends ApiRequest<AuthResult> {
    private final RefreshBody body;

    public RefreshTokenRequest(Response.Listener<AuthResult> listener, Response.ErrorListener errorListener,
                               String refreshToken) {
        super(ApiUrls.AccountUrls.RefreshTokenUrls.url, AuthResult.class, listener, errorListener);
        body = new RefreshBody(refreshToken);
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }

    static class RefreshBody extends RequestParams {
        @SerializedName("refreshToken")
        String refreshToken;

        RefreshBody(String refreshToken) {
            this.refreshToken = refreshToken;
        }
    }
}
