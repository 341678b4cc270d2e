/*
 * Base for requests that must carry the account's access token; it keeps ApiRequest's body
 * handling, error parsing and version and tenant headers, and only adds authorization.
 */
package com.mirotra.customer.core.base.request;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.mirotra.customer.core.auth.PosAccount;

import java.util.Map;

public abstract class AuthorizedRequest<T extends ApiResponse> extends ApiRequest<T> {

    public AuthorizedRequest(String url,
                             Class<T> responseClass,
                             Listener<T> listener,
                             Response.ErrorListener errorListener,
                             int method) {
        super(url, responseClass, listener, errorListener, method);
    }

    /**
     * Extends the parent's new header map. With a token "abc" the header is "Bearer abc"; with no
     * token the header is left out and the request is sent without it.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        String accessToken = PosAccount.getAccessToken();
        if (accessToken != null) {
            headers.put("Authorization", String.format("Bearer %s", accessToken));
        }
        return headers;
    }
}
