/*
 * Wraps the static FlurryAgent API. The static startFlurry configures the agent and opens a
 * session for a Context. The instance methods keep no state: each one builds a String-to-String
 * parameter map where needed and logs one fixed event name. trackError and trackErrorMessage both
 * log "error" and differ only in whether error_code is present.
 */
package com.mirotra.customer.core.common.analytics.flurry;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FlurryAnalytics {

    /**
     * Turns off uncaught-exception capture, agent logging and pulse, and keeps a session alive
     * across a 10-minute gap (600000 ms). Then it starts the session, sets the version name and
     * turns on location reporting.
     */
    public static void startFlurry(Context context) {
        new FlurryAgent.Builder()
                .withCaptureUncaughtExceptions(false)
                .withLogEnabled(false)
                .withPulseEnabled(false)
                .withContinueSessionMillis(TimeUnit.MINUTES.toMillis(10))
                .build(context, "YOUR_FLURRY_API_KEY");

        FlurryAgent.onStartSession(context);
        FlurryAgent.setVersionName("1.5.6");
        FlurryAgent.setReportLocation(true);

        // Adds tenant_alias as a session property, so it is attached to the events of the session.
        if ("shop.vendor.example" != null) {
            FlurryAgent.addSessionProperty("tenant_alias", "shop.vendor.example");
        }
    }

    public void setUserId(String userId) {
        FlurryAgent.setUserId(userId);
    }

    public void trackStartPage(String screen) {
        final Map<String, String> params = new HashMap<>();
        params.put("uri", screen);
        FlurryAgent.logEvent("start_page", params);
    }

    /**
     * The int code is turned into a string because the parameter map holds only String values.
     */
    public void trackError(int errorCode, String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", errorMessage);
        FlurryAgent.logEvent("error", params);
    }

    public void trackErrorMessage(String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("error_message", errorMessage);
        FlurryAgent.logEvent("error", params);
    }

    public void trackAddToCart(int modifiersCount) {
        Map<String, String> params = new HashMap<>();
        params.put("modifiers_count", String.valueOf(modifiersCount));
        FlurryAgent.logEvent("add_order_item", params);
    }

    public void trackRemoveOrderItem() {
        FlurryAgent.logEvent("remove_order_item");
    }

    public void trackOrderReset() {
        FlurryAgent.logEvent("order_reset");
    }

    public void trackOrderSynced(String orderServerId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderServerId);
        FlurryAgent.logEvent("order_synced", params);
    }

    /**
     * posId is logged under the order_id key, the same key trackOrderSynced uses for the server
     * order id.
     */
    public void trackCheckout(String posId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", posId);
        FlurryAgent.logEvent("order_checkout", params);
    }

    public void trackOrderCancel() {
        FlurryAgent.logEvent("order_cancel");
    }

    public void trackPurchase() {
        FlurryAgent.logEvent("order_pay");
    }

    public void trackSignIn() {
        FlurryAgent.logEvent("user_sign_in");
    }

    public void trackSignUp() {
        FlurryAgent.logEvent("user_sign_up");
    }

    public void trackSignOut() {
        FlurryAgent.logEvent("user_sign_out");
    }

    public void trackContactConfirm() {
        FlurryAgent.logEvent("user_confirm_contact");
    }

    public void trackRequest(String method, String path) {
        Map<String, String> params = new HashMap<>();
        params.put("request_method", method);
        params.put("request_path", path);
        FlurryAgent.logEvent("request", params);
    }
}
