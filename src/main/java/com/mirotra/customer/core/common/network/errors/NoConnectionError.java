package com.mirotra.customer.core.common.network.errors;

/**
 * What a request delivers when the server could not be reached: an IO failure, a timeout or a
 * network error. It is a Volley NoConnectionError, so code that checks for Volley's type also
 * recognises it.
 */
public class NoConnectionError extends com.android.volley.NoConnectionError {

    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
