/*
 * Shared Volley error listener for the LogoutRequest from performLogout. A failed logout call is
 * only logged through Logger.logException, since the local logout has already run by then.
 */
package com.mirotra.customer.core.auth;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.common.format.Logger;

final class VolleyErrorLogger implements Response.ErrorListener {
    private static final VolleyErrorLogger instance = new VolleyErrorLogger();

    private VolleyErrorLogger() {
    }

    public static Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.logException(volleyError);
    }
}
