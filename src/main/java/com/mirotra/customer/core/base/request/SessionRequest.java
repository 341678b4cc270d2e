/*
 * Request that also sends a session id, in a SESSIONID header, on top of the re-login and
 * bearer-token handling it inherits. The id is fixed when the object is built, and the method
 * defaults to POST unless one is given.
 */
package com.mirotra.customer.core.base.request;

import com.android.volley.Response;
import com.android.volley.Response.Listener;

import java.util.Map;

public class SessionRequest<T extends ApiResponse> extends ReloginRequest<T> {

    private final String sessionId;

    public SessionRequest(String url, Class<T> responseClass, Listener<T> listener, Response.ErrorListener errorListener, String sessionId) {
        super(url, responseClass, listener, errorListener);
        this.sessionId = sessionId;
    }

    public SessionRequest(String url, Class<T> responseClass, Listener<T> listener, Response.ErrorListener errorListener, String sessionId, int method) {
        super(url, responseClass, listener, errorListener, method);
        this.sessionId = sessionId;
    }

    /**
     * The parent map is a HashMap, so a null sessionId is stored as a null header value rather
     * than left out.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("SESSIONID", sessionId);
        return headers;
    }
}
