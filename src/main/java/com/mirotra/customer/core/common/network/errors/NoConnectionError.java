package com.mirotra.customer.core.common.network.errors;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.common.application.Application;

/**
 * What a request delivers when the server could not be reached: an IO failure, a timeout or a
 * network error. It is a Volley NoConnectionError, so code that checks for Volley's type also
 * recognises it. Its localized message asks the user to check the network.
 */
public class NoConnectionError extends com.android.volley.NoConnectionError {

    public NoConnectionError() {
        super();
    }

    /**
     * Keeps the underlying IO or timeout failure as the cause.
     */
    public NoConnectionError(Throwable cause) {
        super(cause);
    }

    @Override
    public String getLocalizedMessage() {
        // Read at call time, so the text follows the current locale; the Application instance must
        // already exist.
        return Application.getInstance().getString(R.string.please_check_network_connection);
    }
}
