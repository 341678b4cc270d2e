/*
 * Routes app analytics calls to Answers and Flurry, checking each backend's FeatureFlags switch on
 * every call, so a change to a flag applies from the next event. Most Answers events carry a
 * "Device name" attribute taken from ApiClient.getDeviceInfo. Flurry calls all go to one shared
 * FlurryAnalytics instance. Remove item, order reset, order synced, order cancel, contact confirm,
 * start page, request, error and user id reach Flurry only and have no Answers counterpart.
 */
package com.mirotra.customer.core.common.analytics;

import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.mirotra.customer.core.FeatureFlags;
import com.mirotra.customer.core.common.analytics.flurry.FlurryAnalytics;
import com.mirotra.customer.core.common.network.ApiClient;

/**
 * Static facade over two backends. Answers events run only when fabricEnabled is set; Flurry events
 * run only when flurryEnabled is set.
 */
public class AnalyticsTracker {

    /**
     * One FlurryAnalytics shared by every static method; it has no fields, so sharing it carries
     * no state from one call to the next.
     */
    private static FlurryAnalytics flurry = new FlurryAnalytics();

    /**
     * Fixed labels for Answers custom events; createCustomEvent passes the label string, not the
     * constant name, so LOGOUT is logged as "Logout".
     */
    private enum AnalyticsEvent {

        LOGOUT("Logout"),
        ADD_TO_CART("Add to Cart"),
        PLACE_ORDER("Place order"),
        PAY_ORDER("Pay order"),
        PAY_ORDER_HISTORY("Pay order from History");

        final String name;

        AnalyticsEvent(String name) {
            this.name = name;
        }
    }

    /**
     * Answers receives the constant's name(), so PHONE is logged as method "PHONE"; Flurry gets no
     * method at all.
     */
    public enum SignUpMethod {
        FACEBOOK, PHONE
    }

    /**
     * Logs both successful and failed logins to Answers, but Flurry only gets a successful
     * sign-in. The Boolean is unboxed, so a null loggedIn throws when flurryEnabled is on.
     */
    public static void logLogin(Boolean loggedIn) {
        if (FeatureFlags.fabricEnabled) {
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.putCustomAttribute("Device name", ApiClient.getDeviceInfo());
            Answers.getInstance().logLogin(loginEvent.putSuccess(loggedIn));
        }

        if (FeatureFlags.flurryEnabled && loggedIn) {
            flurry.trackSignIn();
        }
    }

    public static void logSignUp(SignUpMethod method) {
        if (FeatureFlags.fabricEnabled) {
            SignUpEvent signUpEvent = new SignUpEvent();
            // method must be non-null whenever fabricEnabled is on, because name() is called on
            // it.
            signUpEvent.putMethod(method.name());
            signUpEvent.putCustomAttribute("Device name", ApiClient.getDeviceInfo());
            Answers.getInstance().logSignUp(signUpEvent);
        }

        if (FeatureFlags.flurryEnabled) {
            flurry.trackSignUp();
        }
    }

    public static void logSignOut() {
        if (FeatureFlags.fabricEnabled) {
            Answers.getInstance().logCustom(createCustomEvent(AnalyticsEvent.LOGOUT));
        }

        if (FeatureFlags.flurryEnabled) {
            flurry.trackSignOut();
        }
    }

    /**
     * modifiersCount reaches only Flurry, where it becomes the modifiers_count parameter; the
     * Answers add-to-cart event carries just the device name.
     */
    public static void logAddToCart(int modifiersCount) {
        if (FeatureFlags.fabricEnabled) {
            AddToCartEvent event = new AddToCartEvent();
            event.putCustomAttribute("Device name", ApiClient.getDeviceInfo());
            Answers.getInstance().logAddToCart(event);
        }

        if (FeatureFlags.flurryEnabled) {
            flurry.trackAddToCart(modifiersCount);
        }
    }

    public static void logRemoveOrderItem() {
        if (FeatureFlags.flurryEnabled) {
            flurry.trackRemoveOrderItem();
        }
    }

    public static void logOrderReset() {
        if (FeatureFlags.flurryEnabled) {
            flurry.trackOrderReset();
        }
    }

    public static void logOrderSynced(String orderServerId) {
        if (FeatureFlags.flurryEnabled) {
            flurry.trackOrderSynced(orderServerId);
        }
    }

    /**
     * posId is sent only to Flurry, as the order_id parameter of its checkout event.
     */
    public static void logCheckout(String posId) {
        if (FeatureFlags.fabricEnabled) {
            StartCheckoutEvent event = new StartCheckoutEvent();
            event.putCustomAttribute("Device name", ApiClient.getDeviceInfo());
            Answers.getInstance().logStartCheckout(event);
        }

        if (FeatureFlags.flurryEnabled) {
            flurry.trackCheckout(posId);
        }
    }

    public static void logOrderCancel() {
        if (FeatureFlags.flurryEnabled) {
            flurry.trackOrderCancel();
        }
    }

    /**
     * from is attached only to the Answers purchase event; Flurry logs an order_pay event with no
     * parameters.
     */
    public static void logPurchase(String from) {
        if (FeatureFlags.fabricEnabled) {
            PurchaseEvent event = new PurchaseEvent();
            event.putCustomAttribute("Device name", ApiClient.getDeviceInfo());
            event.putCustomAttribute("From", from);
            Answers.getInstance().logPurchase(event);
        }

        if (FeatureFlags.flurryEnabled) {
            flurry.trackPurchase();
        }
    }

    public static void logContactConfirm() {
        if (FeatureFlags.flurryEnabled) {
            flurry.trackContactConfirm();
        }
    }

    public static void logStartPage(String uri) {
        if (FeatureFlags.flurryEnabled) {
            flurry.trackStartPage(uri);
        }
    }

    public static void logRequest(String method, String path) {
        if (FeatureFlags.flurryEnabled) {
            flurry.trackRequest(method, path);
        }
    }

    /**
     * errorCode is checked for null before it is unboxed: logError(null, "x") logs an error event
     * with only error_message, while logError(500, "x") also adds error_code "500".
     */
    public static void logError(Integer errorCode, String errorMessage) {
        if (FeatureFlags.flurryEnabled) {
            if (errorCode == null) {
                flurry.trackErrorMessage(errorMessage);
            } else {
                flurry.trackError(errorCode, errorMessage);
            }
        }
    }

    /**
     * Same as logError with a null code, so the Flurry event has no error_code.
     */
    public static void logErrorMessage(String errorMessage) {
        logError(null, errorMessage);
    }

    /**
     * Only Flurry receives the user id; nothing is set on Answers.
     */
    public static void setUserId(String userId) {
        if (FeatureFlags.flurryEnabled) {
            flurry.setUserId(userId);
        }
    }

    /**
     * Wraps the enum's label in a CustomEvent and adds the same Device name attribute that the
     * typed Answers events carry.
     */
    private static CustomEvent createCustomEvent(AnalyticsEvent analyticsEvent) {
        CustomEvent event = new CustomEvent(analyticsEvent.name);
        event.putCustomAttribute("Device name", ApiClient.getDeviceInfo());
        return event;
    }
}
