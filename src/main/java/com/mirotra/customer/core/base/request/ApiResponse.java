/*
 * Envelope that Gson fills from an API reply: the server's error list, server info holding its UTC
 * time, and a typed result payload.
 */
package com.mirotra.customer.core.base.request;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.errors.PosError;

import java.util.Date;
import java.util.List;

public class ApiResponse<T> {
    @SerializedName("errors")
    public List<PosError> errors;
    @SerializedName("serverInfo")
    public ApiResponse<T>.ServerInfo serverInfo;

    @SerializedName("result")
    public T result;

    public class ServerInfo {
        @SerializedName("utcTime")
        public Date utcTime;
    }
}
