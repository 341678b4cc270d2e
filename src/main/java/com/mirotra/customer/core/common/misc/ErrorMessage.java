package com.mirotra.customer.core.common.misc;

import android.text.TextUtils;

/**
 * Title and text of an error as it is shown to the user (see ApiClient.buildErrorMessage).
 */
public class ErrorMessage {
    public final String title;
    public final String message;

    public ErrorMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    /**
     * The text for a one-line error label: the message, or the title when there is no message.
     */
    public String getMessage() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the title, which may
        // itself be null.
        return TextUtils.isEmpty(message) ? title : message;
    }
}
