/*
 * Drives the Facebook button on the auth screen end to end against the server from
 * StandIn.server(), which is started once for the class. The first test uses the default token,
 * which is already bound to an account, and expects the auth activity to finish with RESULT_OK and
 * the main screen to offer Log out. The second test sets the facebook.standin.token system
 * property to a fresh token, so the app goes to the phone form. Its ExternalLogin status is
 * checked before and after, going from 404 to 200 once the phone's code is entered.
 */
package com.mirotra.customer.core.auth;

import static com.mirotra.customer.core.auth.AuthFlowTest.click;
import static com.mirotra.customer.core.auth.AuthFlowTest.launchMain;
import static com.mirotra.customer.core.auth.AuthFlowTest.openAuth;
import static com.mirotra.customer.core.auth.AuthFlowTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.auth.forms.PhoneFormFragment;
import com.mirotra.customer.core.auth.forms.VerifyPhoneFragment;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.server.Server;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

/**
 * Facebook login from the start screen's button, through the Facebook sign-in stand-in: a token
 * bound to an account signs in at once; a new one asks for a phone, binds to it and signs in by
 * the code sent there.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    /**
     * Full international form of the number typed below as 903 555-77-44; the server's sent codes
     * and the new account's name are both looked up by this exact string.
     */
    private static final String PHONE = "+79035557744";
    private static Server server;

    @BeforeClass
    public static void server() {
        server = StandIn.server();
    }

    @After
    public void backToTheSeededFacebookUser() {
        // Without this, the fresh token set by the second test would carry into later tests, and
        // the first test relies on the default token.
        System.clearProperty("facebook.standin.token");
    }

    @Test
    public void aBoundFacebookTokenSignsInAtOnce() {
        ActivityController<MainActivity> mainCtl = launchMain();
        AuthActivity auth = openAuth(mainCtl.get());
        click(auth, "Continue with Facebook");
        assertTrue(StandIn.await(auth::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // Sign-in goes on after the auth activity closes, so the account and the loggingIn flag
        // are polled before isLogged is checked.
        assertTrue(StandIn.await(() -> PosAccount.getAccount(auth) != null && !PosAccount.loggingIn, 5));
        assertTrue(PosAccount.isLogged());
        mainCtl.pause().resume();
        assertTrue(StandIn.await(() -> StandIn.findAny(mainCtl.get().getWindow().getDecorView(), "Log out") != null, 5));
    }

    @Test
    public void aNewFacebookTokenIsBoundToThePhoneConfirmedByCode() {
        System.setProperty("facebook.standin.token", "new-facebook-token");
        AuthActivity auth = openAuth(launchMain().get());
        click(auth, "Continue with Facebook");
        assertTrue(StandIn.await(() -> auth.getCurrentFragment() instanceof PhoneFormFragment, 10));
        // A 404 shows the server knows no account for this token yet; the same call must return
        // 200 at the end, once the phone is bound.
        assertEquals(404, externalLogin("new-facebook-token"));

        type(auth, R.id.homephone_edit, "no phone");
        auth.findViewById(R.id.auth_actionButton).performClick();
        assertNotNull(((TextView) auth.findViewById(R.id.homephone_edit)).getError());
        // A number that cannot be parsed is refused on the form itself, so no code is sent to the
        // phone.
        assertNull(server.lastCode(PHONE));

        type(auth, R.id.homephone_edit, "903 555-77-44");
        auth.findViewById(R.id.auth_actionButton).performClick();
        assertTrue(StandIn.await(() -> auth.getCurrentFragment() instanceof VerifyPhoneFragment, 10));
        // The code can arrive after the verify screen appears, hence the separate wait; it is then
        // read straight from the server and typed in.
        assertTrue(StandIn.await(() -> server.lastCode(PHONE) != null, 5));
        type(auth, R.id.code_edit, server.lastCode(PHONE));
        auth.findViewById(R.id.auth_actionButton).performClick();
        assertTrue(StandIn.await(auth::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertTrue(StandIn.await(() -> PosAccount.getAccount(auth) != null && !PosAccount.loggingIn, 5));
        assertEquals(PHONE, PosAccount.getAccount(auth).name);
        assertEquals(200, externalLogin("new-facebook-token"));
    }

    /** The HTTP status the stand-in answers an external login with this token. */
    private static int externalLogin(String token) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "/Account/ExternalLogin").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(("{\"externalToken\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
            // HttpURLConnection returns error statuses such as 404 as numbers here instead of
            // throwing.
            return c.getResponseCode();
        } catch (java.io.IOException e) {
            // Turns any I/O failure into a test failure without every caller declaring
            // IOException.
            throw new AssertionError(e);
        }
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition is never true, so the call just waits out its whole limit.
        StandIn.await(() -> false, 1);
    }
}
