/*
 * Shared Volley success listener for the LogoutRequest queued by performLogout; it casts each
 * response to ApiResponse and hands it to PosAccount.onLogoutResponse.
 */
package com.mirotra.customer.core.auth;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

final class ClearResponseListener implements Response.Listener {
    private static final ClearResponseListener instance = new ClearResponseListener();

    private ClearResponseListener() {
    }

    public static Response.Listener getInstance() {
        return instance;
    }

    @Override
    public void onResponse(Object logoutResponse) {
        PosAccount.onLogoutResponse((ApiResponse) logoutResponse);
    }
}
