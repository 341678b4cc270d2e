package com.mirotra.customer.core.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.model.TokenInfo;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.profile.screens.ProfileTabsFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** Test steps shared by the profile tests: signing in as the app does, opening the profile. */
final class Profiles {

    /**
     * Adds a last digit that changes on every call, so two registrations within the same nanoTime
     * bucket still get different phones.
     */
    private static final AtomicInteger NEXT = new AtomicInteger();

    private Profiles() {
    }

    /**
     * Lets the app's delayed work of the test before run out: each started screen checks the
     * sign-in 300 ms later on the main looper, which the next test's app shares; a check of a
     * screen of the last test, seeing nobody signed in yet, would sign the next test out.
     */
    static void settle() {
        // The condition never holds, so this waits the whole span and lets pending 300 ms checks
        // run on the shared looper.
        StandIn.await(() -> false, 1);
    }

    /** Signs in the way the sign-in screen does: AuthService, then PosAccount.login. */
    static void signIn(String login, String password) {
        // Settles first, so a check left over from an earlier screen cannot sign out the session
        // made here.
        settle();
        // A one-element array lets the lambdas store the outcome. It holds either the AuthResult
        // or the Throwable.
        Object[] result = new Object[1];
        Application.getAppComponent().getAuthNetwork()
                .loginWithCredentials(login, password, ApiClient.getDeviceId())
                .subscribe(r -> result[0] = r, e -> result[0] = e);
        assertTrue(StandIn.await(() -> result[0] != null, 20));
        // If the call failed, result[0] holds the Throwable and this cast throws instead of an
        // assertion failing.
        PosAccount.login(new PosAccount(login), new TokenInfo(((AuthResult) result[0]).result),
                RuntimeEnvironment.getApplication());
        // Login is complete only when loggingIn is cleared and a token exists. Callers that use
        // the token earlier would find none.
        assertTrue(StandIn.await(() -> !PosAccount.loggingIn && PosAccount.getAccessToken() != null, 10));
    }

    /** Registers a new customer (phone login, not yet confirmed) as sign-up does, and signs in; returns the phone. */
    static String registerAndSignIn(String firstName, String lastName) {
        settle();
        // Example: nanoTime % 10000 = 1234 and NEXT = 7 gives 5550000 + 12340 + 7 = 5562347, so
        // the phone is "+79165562347".
        String phone = "+7916" + (5550000 + (int) (System.nanoTime() % 10000) * 10 + NEXT.incrementAndGet() % 10);
        Object[] result = new Object[1];
        Application.getAppComponent().getAuthNetwork()
                .registerAccount(firstName, lastName, null, phone, "secret9")
                .subscribe(r -> result[0] = r, e -> result[0] = e);
        assertTrue(StandIn.await(() -> result[0] != null, 20));
        // The message shows the error when the registration did not return an AuthResult.
        assertTrue(String.valueOf(result[0]), result[0] instanceof AuthResult);
        signIn(phone, "secret9");
        return phone;
    }

    /** Launches the app and picks PROFILE in the drawer. */
    static MainActivity openProfile() throws Exception {
        MainActivity main = StandIn.launch();
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.left_drawer);
        String label = main.getString(R.string.navDrawer_profile);
        // The loop does not stop at the first match, so every drawer row labelled PROFILE gets
        // clicked.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView text = (TextView) drawer.getChildAt(i).findViewById(R.id.item_label);
            if (text != null && label.contentEquals(text.getText())) {
                drawer.getChildAt(i).performClick();
            }
        }
        // The tabs fragment replaces the current one only after the click is handled, so this
        // waits for it.
        assertTrue(StandIn.await(() -> main.getCurrentFragment() instanceof ProfileTabsFragment, 5));
        return main;
    }

    /** The shown row (a view with the given text, or its parent row) under the activity's window. */
    static View row(Activity activity, String text) {
        View view = StandIn.find(activity.getWindow().getDecorView(), text);
        assertTrue("no row " + text + " in " + StandIn.texts(activity), view != null);
        View row = view;
        // Climbs to the first clickable or long-clickable ancestor so performClick reaches the
        // row's listener. At the root it stops and returns whatever it reached.
        while (!row.isClickable() && !row.isLongClickable() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The last activity the given one started for a result, of the given class. */
    static Intent started(Activity activity, Class<?> type) {
        ShadowActivity.IntentForResult next;
        // Each call consumes one queued intent. Non-matching intents are dropped, so a later call
        // cannot find them.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && type.getName().equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** Starts the activity for the intent and waits for its screen to show the view. */
    static <T extends Activity> T build(Class<T> type, Intent intent, int viewId) {
        // the top window has the input focus, as on a device
        T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        // The screen's views may be inflated after setup returns, hence the wait for the given
        // view.
        assertTrue(StandIn.await(() -> activity.findViewById(viewId) != null, 5));
        return activity;
    }

    /** Picks the item with the given title in the popup menu now shown. */
    static void pickPopupItem(String title) {
        ListView list = popupList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** The list of the popup (menu or suggestions) now shown. */
    static ListView popupList() {
        // Only the most recent popup is looked at; an older popup still showing is ignored.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup shown", popup != null && popup.isShowing());
        return findList(popup.getContentView());
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The alert dialog now shown. */
    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** Picks the item with the given text in the list dialog now shown. */
    static void pickDialogItem(String text) {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared through String.valueOf, so adapter items of any type match by
            // their text.
            if (text.contentEquals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no dialog item " + text);
    }

    /** Taps the map of the activity's screen at the point, as a finger would. */
    static void tapMap(BaseActivity activity, LatLng point) {
        SupportMapFragment mapFragment = null;
        // If several map fragments are present the last one wins. With none, mapFragment stays
        // null and getMapAsync throws.
        for (Fragment f : activity.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof SupportMapFragment) {
                mapFragment = (SupportMapFragment) f;
            }
        }
        GoogleMap[] map = new GoogleMap[1];
        // The map is handed over through a callback, which may arrive later, hence the wait below.
        mapFragment.getMapAsync(m -> map[0] = m);
        assertTrue(StandIn.await(() -> map[0] != null, 5));
        // Converts the LatLng to screen pixels so the touch lands on that spot of the map.
        Point p = map[0].getProjection().toScreenLocation(point);
        View view = mapFragment.getView();
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same pixel, 50 ms apart, read as a tap rather than a drag or a long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** Taps the activity's toolbar submit button. */
    static void submit(Activity activity) {
        ViewGroup area = (ViewGroup) activity.findViewById(R.id.toolbarArea);
        // The submit button is taken to be the last child of the toolbar area.
        area.getChildAt(area.getChildCount() - 1).performClick();
    }

    /** What the stand-in now holds for the signed-in customer (Profile/Get through the app's API). */
    static CustomerDto customer() {
        CustomerDto[] result = new CustomerDto[1];
        // Errors are swallowed here, so a failed fetch shows up as the 20-step wait failing.
        Application.getAppComponent().getProfileEdit().fetchProfile().subscribe(c -> result[0] = c, e -> { });
        assertTrue(StandIn.await(() -> result[0] != null, 20));
        return result[0];
    }
}
