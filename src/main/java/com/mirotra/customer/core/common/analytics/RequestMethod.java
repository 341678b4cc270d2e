package com.mirotra.customer.core.common.analytics;

import com.android.volley.Request;

/**
 * Names of the Volley request methods, as they are sent to analytics.
 */
public enum RequestMethod {
    /**
     * Values come straight from Volley. A method number Volley has that is not listed here is
     * reported by getNameByInt as its digits.
     */
    DEPRECATED_GET_OR_POST(Request.Method.DEPRECATED_GET_OR_POST),
    GET(Request.Method.GET),
    POST(Request.Method.POST),
    PUT(Request.Method.PUT),
    DELETE(Request.Method.DELETE),
    HEAD(Request.Method.HEAD),
    OPTIONS(Request.Method.OPTIONS),
    TRACE(Request.Method.TRACE),
    PATCH(Request.Method.PATCH);

    public final int method;

    RequestMethod(int method) {
        this.method = method;
    }

    /**
     * The name for a Volley Request.Method value, e.g. 1 gives "POST"; an unknown value gives
     * its number as text.
     */
    public static String getNameByInt(int method) {
        for (RequestMethod value : values()) {
            if (value.method == method) {
                return value.name();
            }
        }
        return String.valueOf(method);
    }
}
