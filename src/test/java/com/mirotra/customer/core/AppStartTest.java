/*
 * Checks the app as started from its manifest against the StandIn server: the store browser fills
 * with the seed stores, drawer rows open their screens and lead back to MainActivity from another
 * activity, a signed-in account adds more rows, and a return after the auto-lock interval shows
 * the passcode pad until the right code is keyed. Tests drive lifecycles through
 * ActivityController and wait on StandIn.await, which idles the main looper in 50 ms steps.
 * PosAccount and AppLockManager hold static state, so what one test sets stays visible to the
 * tests after it.
 */
package com.mirotra.customer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.auth.model.TokenInfo;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.browse.StoreListHolderFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.common.format.AppLockManager;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network2.Hasher;
import com.mirotra.customer.core.legal.activity.LegalInformationActivity;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.pincode.PinView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** The app starts from its manifest on the store browser; the drawer; the app lock. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The stores of the stand-in's seed (stubs/com/mirotra/customer/server/seed.json). */
    private static final List<String> SEED_STORES = Arrays.asList("Forno Pizzeria", "Corner Coffee", "Deli Market", "Night Owl Bar");

    @BeforeClass
    public static void startStandIn() {
        // Runs before the Application is created, so the app's URL settings already point at the
        // server when app classes first read them.
        StandIn.server();
    }

    @Test
    public void startsOnTheStoreBrowserWithTheStandInStores() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertNotNull(Application.getAppComponent());
        MainActivity main = StandIn.launch();
        assertTrue(main.getCurrentFragment() instanceof StoreListHolderFragment);
        // The seed stores arrive over the network, so the check polls for up to 20 seconds until
        // any one of their names is among the shown texts.
        assertTrue(StandIn.await(() -> StandIn.texts(main).stream().anyMatch(SEED_STORES::contains), 20));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        // Built here rather than with StandIn.launch so the controller stays at hand for newIntent
        // and pause/resume later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // PROMO, BROWSE, PROMO, then back: the test expects the back press from the second promo
        // screen to land on the store browser.
        open(main, main, DrawerItem.PROMO);
        open(main, main, DrawerItem.BROWSE);
        open(main, main, DrawerItem.PROMO);
        main.onBackPressed();
        assertTrue(StandIn.await(() -> main.getCurrentFragment() instanceof StoreListHolderFragment, 5));

        row(main, main.getString(R.string.sign_in_button)).performClick();
        // getNextStartedActivity removes the next queued start, so the sign-in intent is read here
        // and the legal-information one on the following call.
        assertEquals(AuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.legal_information).performClick();
        Intent legalIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(LegalInformationActivity.class.getName(), legalIntent.getComponent().getClassName());

        // a drawer item picked in another activity returns to the main one
        LegalInformationActivity legal = Robolectric.buildActivity(LegalInformationActivity.class, legalIntent).setup().get();
        row(legal, main.getString(R.string.navDrawer_promo)).performClick();
        // A one-slot array, since the lambda may only capture effectively final locals yet must
        // hand the intent out.
        Intent[] back = new Intent[1];
        assertTrue(StandIn.await(() -> (back[0] = shadowOf(legal).getNextStartedActivity()) != null
                && back[0].getComponent() != null && MainActivity.class.getName().equals(back[0].getComponent().getClassName()), 5));
        // Delivers the intent to the already running MainActivity, so its current fragment is what
        // the next check reads.
        controller.newIntent(back[0]);
        assertTrue(StandIn.await(() -> DrawerItem.PROMO.tag.equals(main.getCurrentFragment().getTag()), 5));

        // signed in, the drawer adds the history and profile screens
        Object[] result = new Object[1];
        // result ends up holding either the AuthResult or the error; the cast below throws
        // ClassCastException if the login failed.
        Application.getAppComponent().getAuthNetwork().loginWithCredentials("+79161234567", "secret1", ApiClient.getDeviceId())
                .subscribe(r -> result[0] = r, e -> result[0] = e);
        assertTrue(StandIn.await(() -> result[0] != null, 10));
        PosAccount.login(new PosAccount("+79161234567"), new TokenInfo(((AuthResult) result[0]).result), main);
        // Waits until login is no longer in progress and the account counts as logged in.
        assertTrue(StandIn.await(() -> !PosAccount.loggingIn && PosAccount.isLogged(), 10));
        // The test pauses and resumes MainActivity before looking for the signed-in rows.
        controller.pause().resume();
        open(main, main, DrawerItem.HISTORY);
        open(main, main, DrawerItem.PROFILE);
        // Only the signed-in drawer offers the logout row, so finding it shows the switch took
        // place.
        assertTrue(row(main, main.getString(R.string.logout)) != null);
    }

    @Test
    public void returningAfterTheAutoLockTimeShowsThePasscode() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // a passcode stored as the passcode screen stores it, locking after one minute away
        AppLockManager.salt = new byte[16];
        // Hashes a 36-byte buffer with the four passcode bytes at offsets 16 to 19, the layout the
        // stored hash must match for the key presses below to unlock.
        byte[] data = new byte[36];
        System.arraycopy("1234".getBytes("UTF-8"), 0, data, 16, 4);
        AppLockManager.passcodeHash = Hasher.encode(Hasher.hash(data, 0, data.length));
        // Locks after one minute away.
        AppLockManager.autoLockInterval = AppLockManager.LockInterval.ONE_MINUTE.msValue;
        ViewGroup pin = controller.get().findViewById(R.id.pin_container);

        // A full stop and restart with no clock change stays under the interval, so the pad must
        // stay hidden.
        controller.pause().stop().restart().resume();
        assertEquals(View.GONE, pin.getVisibility());

        controller.pause().stop();
        // Moves the recorded pause back by one whole interval, so the next resume sees at least a
        // minute away and locks.
        AppLockManager.lastPauseTime -= AppLockManager.autoLockInterval;
        controller.restart().resume();
        assertEquals(View.VISIBLE, pin.getVisibility());
        assertTrue(pin.getChildAt(0) instanceof PinView);
        // The pad also offers a logout entry, found by its label.
        assertTrue(StandIn.findAny(pin, controller.get().getString(R.string.passcode_logout)) != null);

        // Keys are found by their label with findAny and clicked in order; the correct code must
        // hide the container and clear locked.
        for (String key : new String[]{"1", "2", "3", "4"}) {
            StandIn.findAny(pin, key).performClick();
        }
        assertTrue(StandIn.await(() -> pin.getVisibility() == View.GONE, 5));
        assertTrue(!AppLockManager.locked);
    }

    /**
     * host is the activity whose drawer is searched, while the fragment check always reads main;
     * waits up to 10 seconds for the current fragment's tag to equal the item's, failing with the
     * item's name.
     */
    private static void open(MainActivity main, Activity host, DrawerItem item) {
        row(host, main.getString(item.labelStringId)).performClick();
        assertTrue(item.name(), StandIn.await(() -> main.getCurrentFragment() != null && item.tag.equals(main.getCurrentFragment().getTag()), 10));
    }

    /** The drawer row showing the label. */
    private static View row(Activity activity, String label) {
        RecyclerView list = activity.findViewById(R.id.left_drawer);
        // The wait's result is ignored; if the label never appears, findAny returns null and the
        // loop below throws NullPointerException.
        StandIn.await(() -> StandIn.findAny(list, label) != null, 5);
        View view = StandIn.findAny(list, label);
        // Climbs from the matched text view to the list's direct child, the row that takes the
        // click; a label inside a layout inside the row climbs two levels.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition never holds, so this only idles the main looper for about a second of real
        // time, letting delayed posts run.
        StandIn.await(() -> false, 1);
    }
}
