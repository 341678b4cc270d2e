/*
 * Shared Volley success listener for the LogoutRequest queued by PosAccount.logout; each response
 * is cast to ApiResponse and passed to PosAccount.onLogoutError.
 */
package com.mirotra.customer.core.auth;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

final class SyncResponseListener implements Response.Listener {
    private static final SyncResponseListener instance = new SyncResponseListener();

    private SyncResponseListener() {
    }

    public static Response.Listener getInstance() {
        return instance;
    }

    @Override
    public void onResponse(Object logoutResponse) {
        PosAccount.onLogoutError((ApiResponse) logoutResponse);
    }
}
