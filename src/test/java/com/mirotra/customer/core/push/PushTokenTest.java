package com.mirotra.customer.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.common.services.PosInstanceIdListenerService;
import com.mirotra.customer.core.common.services.PushTokenRegistrationService;
import com.mirotra.customer.core.common.services.PushTokenRemoveService;
import com.mirotra.customer.core.main.activities.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Push token: registered on sign-in, again on a new token, removed on logout. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    private static final String CUSTOMER = "c-demo";

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Before
    public void startFirebase() {
        // On a device the system starts the manifest's FirebaseInitProvider with the process;
        // Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    @Test
    public void signInRegistersTheTokenANewTokenRegistersAgainAndLogoutRemovesIt() throws Exception {
        // The main screen is opened before sign-in and kept, so the logout below runs from its
        // drawer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extra_show_profile", DrawerItem.PROMO.navDrawerId);
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        signIn();
        // The registration service is queued after sign-in completes, so this waits for it to be
        // queued.
        assertTrue(StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 5));
        assertEquals(classes(PushTokenRegistrationService.class), runStartedServices());
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(StandIn.await(() -> token.equals(StandIn.server().pushToken(CUSTOMER)), 10));

        // Firebase issues a new token: its instance-id service runs and registers that one.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        String newToken = FirebaseInstanceId.getInstance().getToken();
        assertNotEquals(token, newToken);
        // The listener service runs first and queues the registration. The same drain loop then
        // runs that as well.
        assertEquals(classes(PosInstanceIdListenerService.class, PushTokenRegistrationService.class), runStartedServices());
        assertTrue(StandIn.await(() -> newToken.equals(StandIn.server().pushToken(CUSTOMER)), 10));

        // Logout from the drawer deletes the instance id, so the registered token is dead.
        MainActivity main = mainController.pause().resume().get();
        StandIn.await(() -> false, 1);
        View logout = StandIn.findAny(main.getWindow().getDecorView(), "Log out");
        assertNotNull(logout);
        ((View) logout.getParent()).performClick();
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null, 5));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 5));
        // Logout only queues the removal service; running it here deletes the instance id.
        assertEquals(classes(PushTokenRemoveService.class), runStartedServices());
        // Once the instance id is gone Firebase makes another token, which is not registered:
        // nobody is signed in.
        assertTrue(StandIn.await(() -> !newToken.equals(FirebaseInstanceId.getInstance().getToken()), 5));
        // The new token's listener runs but queues nothing: nobody is signed in. The next drain
        // finds the queue empty.
        assertEquals(classes(PosInstanceIdListenerService.class), runStartedServices());
        assertEquals(new ArrayList<>(), runStartedServices());
        StandIn.await(() -> false, 1);
        assertEquals(newToken, StandIn.server().pushToken(CUSTOMER));
    }

    /** Runs the services the app asked to start, as the system would, and names them. */
    @SuppressWarnings("unchecked")
    private static List<String> runStartedServices() throws ClassNotFoundException {
        List<String> names = new ArrayList<>();
        Intent intent;
        // Drains until empty, including services queued by the ones run in this loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Created and then started as the system would: flags 0, start id 1.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
        return names;
    }

    private static List<String> classes(Class<?>... classes) {
        List<String> names = new ArrayList<>();
        for (Class<?> c : classes) {
            names.add(c.getName());
        }
        return names;
    }

    /** Signs in as the stand-in's demo customer through the app's sign-in screen. */
    private static void signIn() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.signIn_button).performClick();
        assertTrue(StandIn.await(() -> auth.findViewById(R.id.password_edit) != null, 5));
        ((TextView) auth.findViewById(R.id.homephone_edit)).setText("916 123-45-67");
        ((TextView) auth.findViewById(R.id.password_edit)).setText("secret1");
        auth.findViewById(R.id.auth_actionButton).performClick();
        assertTrue(StandIn.await(auth::isFinishing, 10));
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
