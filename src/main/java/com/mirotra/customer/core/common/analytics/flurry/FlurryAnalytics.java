package com.mirotra.customer.core.common.analytics.flurry;

import android.content.Context;

import com.flurry.a.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Wrapper that maps app actions to Flurry event names and parameter maps.
 */
public class FlurryAnalytics {

    /**
     * Call this once with a context before any tracking method is used.
     */
    public static void startFlurry(Context context) {
        new a_2.a_3()
                .b(false)
                .a(false)
                .c(false)
                .a(TimeUnit.MINUTES.toMillis(10))
                .a(context, "YOUR_FLURRY_API_KEY");

        a_2.a(context);
        a_2.a("1.5.6");
        a_2.d(true);

        // The condition compares a string literal with null, so the tenant alias is always
        // attached.
        if ("shop.vendor.example" != null) {
            a_2.a("tenant_alias", "shop.vendor.example");
        }
    }

    public void setUserId(String userId) {
        a_2.c(userId);
    }

    /**
     * Records the screen identifier under "uri".
     */
    public void trackStartPage(String screen) {
        final Map<String, String> params = new HashMap<>();
        params.put("uri", screen);
        a_2.a("start_page", params);
    }

    /**
     * The code is sent as a string, because Flurry parameters are string pairs.
     */
    public void trackError(int errorCode, String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", errorMessage);
        a_2.a("error", params);
    }

    /**
     * Uses the same "error" event name as trackError, but without error_code.
     */
    public void trackErrorMessage(String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("error_message", errorMessage);
        a_2.a("error", params);
    }

    public void trackAddToCart(int modifiersCount) {
        Map<String, String> params = new HashMap<>();
        params.put("modifiers_count", String.valueOf(modifiersCount));
        a_2.a("add_order_item", params);
    }

    public void trackRemoveOrderItem() {
        a_2.b("remove_order_item");
    }

    public void trackOrderReset() {
        a_2.b("order_reset");
    }

    public void trackOrderSynced(String orderServerId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderServerId);
        a_2.a("order_synced", params);
    }

    /**
     * The POS id is sent under "order_id", the same key used by order_synced.
     */
    public void trackCheckout(String posId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", posId);
        a_2.a("order_checkout", params);
    }

    public void trackOrderCancel() {
        a_2.b("order_cancel");
    }

    public void trackPurchase() {
        a_2.b("order_pay");
    }

    public void trackSignIn() {
        a_2.b("user_sign_in");
    }

    public void trackSignUp() {
        a_2.b("user_sign_up");
    }

    public void trackSignOut() {
        a_2.b("user_sign_out");
    }

    public void trackContactConfirm() {
        a_2.b("user_confirm_contact");
    }

    /**
     * Records the HTTP method and path of each API request.
     */
    public void trackRequest(String method, String path) {
        Map<String, String> params = new HashMap<>();
        params.put("request_method", method);
        params.put("request_path", path);
        a_2.a("request", params);
    }
}
