package com.mirotra.customer.core.auth.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * The token pair the server issues on login, registration and refresh.
 */
public class TokenData {
    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("accessTokenExpiry")
    public Date accessTokenExpiry;

    @SerializedName("refreshToken")
    public String refreshToken;

    @SerializedName("refreshTokenExpiry")
    public Date refreshTokenExpiry;
}
