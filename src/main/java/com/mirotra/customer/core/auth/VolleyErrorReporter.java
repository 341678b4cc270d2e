/*
 * Shared Volley error listener for the LogoutRequest from PosAccount.logout. Failures are logged
 * with Logger.logException, and local sign-out has already run regardless of the response.
 */
package com.mirotra.customer.core.auth;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.common.format.Logger;

final class VolleyErrorReporter implements Response.ErrorListener {
    private static final VolleyErrorReporter instance = new VolleyErrorReporter();

    private VolleyErrorReporter() {
    }

    public static Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.logException(volleyError);
    }
}
