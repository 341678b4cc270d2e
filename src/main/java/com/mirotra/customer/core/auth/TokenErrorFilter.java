/*
 * Volley request filter that performLogout uses to choose which queued requests cancelAll removes;
 * it defers to PosAccount.isUnauthorized, which matches every request.
 */
package com.mirotra.customer.core.auth;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

final class TokenErrorFilter implements RequestQueue.RequestFilter {
    private static final TokenErrorFilter instance = new TokenErrorFilter();

    private TokenErrorFilter() {
    }

    public static RequestQueue.RequestFilter getInstance() {
        return instance;
    }

    @Override
    public boolean apply(Request request) {
        return PosAccount.isUnauthorized(request);
    }
}
