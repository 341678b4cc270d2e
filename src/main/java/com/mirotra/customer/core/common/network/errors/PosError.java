package com.mirotra.customer.core.common.network.errors;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.common.application.Application;

/**
 * One error from the server's "errors" list, e.g.
 * {"code": 401, "errorType": "3", "message": "User is not logged in", "details": null}.
 */
public class PosError {
    @SerializedName("code")
    public int code;

    /**
     * Null when the number on the wire is not a PosErrorCode constant.
     */
    @SerializedName("errorType")
    public PosErrorCode errorType;

    @SerializedName("message")
    public String message;

    @SerializedName("details")
    public String details;

    /**
     * The server's message; without one, the text of the error type, or the generic "error".
     */
    public String getDisplayMessage() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        // An unknown type, or a type without its own title, falls back to R.string.error.
        int titleRes = errorType != null && errorType.titleRes != 0 ? errorType.titleRes : R.string.error;
        return Application.getInstance().getString(titleRes);
    }

    /**
     * The server's details; without a message of its own, the details text of the error type.
     * May be null.
     */
    public String getDetails() {
        // When the server sent a message, its details are returned as they are, even if empty or
        // null. The type's details text only goes with the type's title.
        if (!TextUtils.isEmpty(details) || !TextUtils.isEmpty(message)) {
            return details;
        }
        return errorType != null && errorType.detailsRes != 0
                ? Application.getInstance().getString(errorType.detailsRes) : null;
    }

    @Override
    public String toString() {
        return "PosError{code=" + code + ", errorType=" + errorType + ", message='" + message + "'}";
    }
}
