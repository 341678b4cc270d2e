package com.mirotra.customer.core.store;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.model.TokenInfo;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Steps the store tests share: opening a store's menu, finding and tapping what is shown. */
final class StoreScreens {

    private StoreScreens() {
    }

    /** The store's menu as a store card opens it (Navigator.openStoreMenu), its categories shown. */
    static StoreMenuActivity openMenu(String storeId, String firstCategory) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreMenuActivity.class);
        intent.putExtra("showOrderButton", 0);
        intent.putExtra("extra_store_id", storeId);
        StoreMenuActivity activity = Robolectric.buildActivity(StoreMenuActivity.class, intent).setup().get();
        // The first category showing means the menu has loaded.
        waitFor(activity, firstCategory);
        return activity;
    }

    /** Waits until the text is shown. */
    static void waitFor(Activity activity, String text) {
        // On failure the message lists every text shown.
        assertTrue("no " + text + " in " + StandIn.texts(activity),
                StandIn.await(() -> StandIn.find(activity.getWindow().getDecorView(), text) != null, 15));
    }

    /** Taps the shown view with this text (or its nearest clickable parent), then lets the screen settle. */
    static void tap(Activity activity, String text) {
        waitFor(activity, text);
        View view = StandIn.find(activity.getWindow().getDecorView(), text);
        // A label seldom has its own listener, so the tap goes to its nearest clickable parent.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Taps a drawer entry (the drawer need not be open). */
    static void tapDrawer(Activity activity, String label) {
        // The closed drawer's entries are not shown, so findAny is used in place of find.
        assertTrue("no drawer entry " + label, StandIn.await(() -> StandIn.findAny(activity.getWindow().getDecorView(), label) != null, 15));
        View view = StandIn.findAny(activity.getWindow().getDecorView(), label);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Taps the view with this id. */
    static void tap(Activity activity, int id) {
        // No wait here: the view must already exist, or findViewById gives null and the tap
        // throws.
        activity.findViewById(id).performClick();
        settle();
    }

    /** Runs what the main looper has due for a moment (animations, fragment transactions, posts). */
    static void settle() {
        // The condition never holds, so the whole timeout of 1 passes.
        StandIn.await(() -> false, 1);
    }

    /** The store's cart as the app keeps it (the local order of that store), or null. */
    static OrderDto cart(String storeId) {
        return Application.getAppComponent().getOrderFactory().findOrderByStore(storeId);
    }

    /** Signs in as the sign-in screen does: the credentials call, then the account saved. */
    static void signIn() {
        AtomicReference<Object> result = new AtomicReference<>();
        Application.getAppComponent().getAuthNetwork()
                .loginWithCredentials("+79161234567", "secret1", ApiClient.getDeviceId())
                .subscribe(result::set, result::set);
        assertTrue(StandIn.await(() -> result.get() != null, 15));
        PosAccount.login(new PosAccount("+79161234567"), new TokenInfo(((AuthResult) result.get()).result),
                RuntimeEnvironment.getApplication());
        // Login completes in the background; the wait is for the flag to clear and a token to be
        // kept.
        assertTrue(StandIn.await(() -> !PosAccount.loggingIn && PosAccount.getAccessToken() != null, 10));
    }
}
