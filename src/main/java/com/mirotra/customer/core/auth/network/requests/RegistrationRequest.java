package com.mirotra.customer.core.auth.network.requests;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

/**
 * Creates an account. The email may be empty; the phone is the login.
 */
public class RegistrationRequest extends ApiRequest<AuthResult> {
    private final Body body;

    public RegistrationRequest(Response.Listener<AuthResult> listener, Response.ErrorListener errorListener, Body body) {
        super(ApiUrls.AccountUrls.RegisterUrls.url, AuthResult.class, listener, errorListener);
        this.body = body;
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }

    public static class Body extends RequestParams {
        @SerializedName("firstName")
        String firstName;

        @SerializedName("lastName")
        String lastName;

        @SerializedName("email")
        String email;

        @SerializedName("phone")
        String phone;

        @SerializedName("password")
        String password;

        public Body(String firstName, String lastName, String email, String phone, String password) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.phone = phone;
            this.password = password;
        }
    }
}
