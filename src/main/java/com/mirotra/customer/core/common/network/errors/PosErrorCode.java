package com.mirotra.customer.core.common.network.errors;

import android.support.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.R;

/**
 * Server error types. Each constant's serialized name is its numeric code on the wire (the
 * "errorType" field of an error), so changing a code breaks parsing; codes not listed here
 * deserialize to null. The text resources are used when the error carries no message of its own,
 * which is always the case for the errors the app makes itself (UNEXPECTED_ERROR,
 * BAD_SERVER_RESPONSE); 0 means no text of its own.
 */
public enum PosErrorCode {
    /**
     * Gson maps by serialized name, not ordinal, so reordering is harmless, but the numbers must
     * stay the server's.
     */
    @SerializedName("1") UNEXPECTED_ERROR(R.string.unexpected_error_title, R.string.unexpected_error_details),
    @SerializedName("2") BAD_SERVER_RESPONSE(R.string.bad_server_response_title, R.string.bad_server_response_details),
    @SerializedName("3") USER_NOT_LOGGED_IN,
    @SerializedName("4") LOGIN_FAILED,
    @SerializedName("5") INVALID_REFRESH_TOKEN,
    @SerializedName("6") API_VERSION_NOT_FOUND,
    @SerializedName("7") ACCOUNT_NOT_FOUND,
    @SerializedName("8") CONTACT_NOT_VERIFIED,
    @SerializedName("9") ADDRESS_NOT_IN_DELIVERY_ZONE,
    @SerializedName("10") STORE_NOT_FOUND,
    @SerializedName("11") STORE_CLOSED;

    /**
     * 0 is never a valid resource id, so it stands for "none".
     */
    @StringRes
    public final int titleRes;
    @StringRes
    public final int detailsRes;

    PosErrorCode(@StringRes int titleRes, @StringRes int detailsRes) {
        this.titleRes = titleRes;
        this.detailsRes = detailsRes;
    }

    /**
     * Types with no text of their own; without a server message, PosError shows the generic error
     * title.
     */
    PosErrorCode() {
        this(0, 0);
    }
}
