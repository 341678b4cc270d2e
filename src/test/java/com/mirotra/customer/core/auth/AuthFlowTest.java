/*
 * Drives sign-in, registration, SMS password recovery and logout through the real screens against
 * the StandIn server: each test builds MainActivity from the launcher intent, opens AuthActivity
 * from the drawer's Sign in row, types into fields by id, clicks views found by their text and
 * waits on StandIn.await for the asynchronous results. The server is shared per class and PHONE is
 * registered once before any test, while PosAccount's static state carries the signed-in account
 * between steps. The package-private helpers are reused by AuthTokenTest, and status and smsPdu
 * let tests reach the server and the SMS receiver without the UI.
 */
package com.mirotra.customer.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.auth.forms.ForgetPasswordFragment;
import com.mirotra.customer.core.auth.forms.LoginFragment;
import com.mirotra.customer.core.auth.forms.RegisterFragment;
import com.mirotra.customer.core.auth.forms.VerifyPhoneFragment;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.services.PushTokenRemoveService;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.server.Server;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The auth jobs from their start in the running app: sign in from the drawer, register, password
 * recovery by SMS code, logout from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthFlowTest {

    /**
     * A number of its own, apart from AuthTokenTest's, so the two classes' sign-ins use separate
     * accounts.
     */
    static final String PHONE = "+79160000101";
    /**
     * Held for lastCode lookups and the status helper.
     */
    private static Server server;

    @BeforeClass
    public static void server() {
        server = StandIn.server();
        // Status 200 or 409 both pass, so registering again on a server that already has the
        // account is fine.
        register(PHONE, "secret1");
    }

    @Test
    public void signInFromTheDrawerShowsTheServerErrorThenSignsIn() {
        ActivityController<MainActivity> mainCtl = launchMain();
        AuthActivity auth = openLoginForm(mainCtl.get());
        // An empty form must not be sent; both fields get an error.
        auth.findViewById(R.id.auth_actionButton).performClick();
        assertNotNull(((TextView) auth.findViewById(R.id.homephone_edit)).getError());
        assertNotNull(((TextView) auth.findViewById(R.id.password_edit)).getError());
        // Typed without the country code; the test expects the form to sign in as PHONE, which
        // carries +7.
        type(auth, R.id.homephone_edit, "916 000-01-01");
        type(auth, R.id.password_edit, "wrong");
        auth.findViewById(R.id.auth_actionButton).performClick();
        // The wrong password reaches the server, whose refusal comes back as a dialog; the wait
        // polls up to 10 seconds for it.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null, 10));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Wrong login or password"));
        assertFalse(PosAccount.isLogged());
        ShadowDialog.getLatestDialog().dismiss();

        type(auth, R.id.password_edit, "secret1");
        auth.findViewById(R.id.auth_actionButton).performClick();
        // A successful sign-in finishes AuthActivity with RESULT_OK, and storing the account
        // completes afterwards, hence the second wait.
        assertTrue(StandIn.await(auth::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertTrue(StandIn.await(() -> PosAccount.getAccount(auth) != null && !PosAccount.loggingIn, 5));
        assertEquals(PHONE, PosAccount.getAccount(auth).name);
        // The test pauses and resumes MainActivity before looking for the signed-in Log out row.
        mainCtl.pause().resume();
        assertTrue(StandIn.await(() -> StandIn.findAny(mainCtl.get().getWindow().getDecorView(), "Log out") != null, 5));
    }

    @Test
    public void registerRefusesInvalidFieldsThenCreatesTheAccount() {
        AuthActivity auth = openAuth(launchMain().get());
        // click climbs to the clickable ancestor of the Register text and then idles a second.
        click(auth, "Register");
        assertTrue(StandIn.await(() -> auth.getCurrentFragment() instanceof RegisterFragment, 5));
        type(auth, R.id.homephone_edit, "903 555-12-12");
        type(auth, R.id.password_edit, "123");
        type(auth, R.id.email_edit, "not-an-email");
        auth.findViewById(R.id.auth_actionButton).performClick();
        // Idles a second, then checks that the invalid form raised field errors.
        StandIn.await(() -> false, 1);
        assertNotNull(((TextView) auth.findViewById(R.id.password_edit)).getError());
        assertNotNull(((TextView) auth.findViewById(R.id.email_edit)).getError());
        assertNotNull(((TextView) auth.findViewById(R.id.firstName_edit)).getError());
        // A null lastCode shows no registration request reached the server for this number.
        assertNull(server.lastCode("+79035551212"));

        type(auth, R.id.password_edit, "secret22");
        // An empty email passes, so only the invalid fields needed changes.
        type(auth, R.id.email_edit, "");
        type(auth, R.id.firstName_edit, "Boris");
        auth.findViewById(R.id.auth_actionButton).performClick();
        assertTrue(StandIn.await(() -> auth.getCurrentFragment() instanceof VerifyPhoneFragment, 10));
        // Already signed in at the verify step, before the SMS code is entered.
        assertTrue(PosAccount.isLogged());
        // The code the server last sent to this number.
        type(auth, R.id.code_edit, server.lastCode("+79035551212"));
        auth.findViewById(R.id.auth_actionButton).performClick();
        assertTrue(StandIn.await(auth::isFinishing, 10));
        assertTrue(StandIn.await(() -> PosAccount.getAccount(auth) != null && !PosAccount.loggingIn, 5));
        assertEquals("+79035551212", PosAccount.getAccount(auth).name);
    }

    @Test
    public void recoveryByAnSmsCodeSignsIn() {
        AuthActivity auth = openLoginForm(launchMain().get());
        click(auth, "Forgot password?");
        assertTrue(StandIn.await(() -> auth.getCurrentFragment() instanceof ForgetPasswordFragment, 5));
        type(auth, R.id.homephone_edit, "9160000101");
        auth.findViewById(R.id.auth_actionButton).performClick();
        // the user allows the app to read the SMS
        assertEquals(Manifest.permission.RECEIVE_SMS, shadowOf(auth).getLastRequestedPermission().requestedPermissions[0]);
        // The test grants the permission and delivers the result itself, as the user's answer.
        shadowOf(auth.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        auth.onRequestPermissionsResult(RequestCodes.RECEIVE_SMS_REQUEST,
                new String[]{Manifest.permission.RECEIVE_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(StandIn.await(() -> auth.getCurrentFragment() instanceof VerifyPhoneFragment, 10));
        String first = server.lastCode(PHONE);
        assertNotNull(first);

        View resend = auth.findViewById(R.id.register_button_resend);
        resend.performClick();
        // Right after the click the resend button is disabled.
        assertFalse(resend.isEnabled());
        // A fresh code replaces the first one on the server.
        assertTrue(StandIn.await(() -> !first.equals(server.lastCode(PHONE)), 10));
        // Moving the main looper's clock 61 seconds on must re-enable resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());

        String code = server.lastCode(PHONE);
        // Sends the SMS_RECEIVED broadcast with a message built by smsPdu, non-breaking spaces
        // around the code, which the app must pass over to read it.
        auth.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("Your code:\u00A0" + code + "\u00A0")}));
        // The code field fills from the SMS without typing, and the form then submits on its own.
        assertTrue(StandIn.await(() -> code.contentEquals(((TextView) auth.findViewById(R.id.code_edit)).getText()), 5));
        assertTrue(StandIn.await(auth::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertTrue(StandIn.await(() -> PosAccount.getAccount(auth) != null && !PosAccount.loggingIn, 5));
        assertTrue(PosAccount.isLogged());
    }

    @Test
    public void logoutFromTheDrawerClearsTheAccount() {
        ActivityController<MainActivity> mainCtl = launchMain();
        AuthActivity auth = openLoginForm(mainCtl.get());
        type(auth, R.id.homephone_edit, "9160000101");
        type(auth, R.id.password_edit, "secret1");
        auth.findViewById(R.id.auth_actionButton).performClick();
        assertTrue(StandIn.await(auth::isFinishing, 10));
        assertTrue(StandIn.await(() -> PosAccount.getAccount(auth) != null && !PosAccount.loggingIn, 5));
        mainCtl.pause().resume();
        MainActivity main = mainCtl.get();
        assertTrue(StandIn.await(() -> StandIn.findAny(main.getWindow().getDecorView(), "Log out") != null, 5));
        // Kept to check after logout that the server no longer takes it.
        String accessToken = PosAccount.getAccessToken();

        click(main, "Log out");
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Are you sure?"), 5));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // back to the signed-out start: the default screen, the drawer offers sign in again
        assertTrue(StandIn.await(() -> StandIn.findAny(main.getWindow().getDecorView(), "Sign in") != null, 5));
        // The Log out row is gone along with the account.
        assertNull(StandIn.findAny(main.getWindow().getDecorView(), "Log out"));
        assertNull(PosAccount.getAccount(main));
        assertFalse(PosAccount.isLogged());
        Intent service;
        boolean removed = false;
        // getNextStartedService removes each queued service intent, so the loop drains the list
        // and remembers whether any was PushTokenRemoveService.
        while ((service = shadowOf(main.getApplication()).getNextStartedService()) != null) {
            removed |= PushTokenRemoveService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(removed);
        // The old access token now gets 401, so the server no longer accepts it after logout.
        assertTrue(StandIn.await(() -> status("/Profile/Get", accessToken) == 401, 5));
    }

    // ---- helpers

    /** The launcher activity as StandIn.launch starts it, kept with its controller. */
    static ActivityController<MainActivity> launchMain() {
        // The same launcher intent StandIn.launch uses, but built with MainActivity directly so
        // the controller is returned for lifecycle steps.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idles a second so the check that runs 300 ms after the screen starts is done before the
        // test goes on.
        StandIn.await(() -> false, 1);
        return ctl;
    }

    /** The drawer's "Sign in" row, then the auth screen it starts. */
    static AuthActivity openAuth(MainActivity main) {
        click(main, "Sign in");
        // Sign in starts AuthActivity for a result; Robolectric only records the start, so the
        // activity is built by hand from that intent.
        Intent authIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AuthActivity.class.getName(), authIntent.getComponent().getClassName());
        return Robolectric.buildActivity(AuthActivity.class, authIntent).setup().get();
    }

    static AuthActivity openLoginForm(MainActivity main) {
        AuthActivity auth = openAuth(main);
        // On the auth screen a second Sign in entry opens the login form.
        click(auth, "Sign in");
        assertTrue(StandIn.await(() -> auth.getCurrentFragment() instanceof LoginFragment, 5));
        return auth;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Finds the text, hidden views included, then climbs to the nearest ancestor with a click
     * listener; if none has one, the root reached is clicked; afterwards it idles a second so
     * posted work runs.
     */
    static void click(Activity activity, String text) {
        View view = StandIn.findAny(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        StandIn.await(() -> false, 1);
    }

    /**
     * Unlike StandIn.texts it takes every TextView, hidden or empty, so a dialog's message is
     * found whatever its visibility.
     */
    static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** An account of its own for a test class (already there when the stand-in is shared). */
    static void register(String phone, String password) {
        try {
            // Calls the server's register endpoint directly, with no app code involved.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StandIn.server().apiUrl() + "/Account/Register").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(("{\"firstName\":\"Test\",\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
            // getResponseCode gives the status for error replies too; 409 counts as success since
            // the account then already exists.
            int status = c.getResponseCode();
            assertTrue("HTTP " + status, status == 200 || status == 409);
        } catch (java.io.IOException e) {
            // IO failures become AssertionError so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** The HTTP status the stand-in answers a call made with this access token. */
    static int status(String path, String accessToken) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + accessToken);
            // Returns 401 or any other status rather than throwing, as getResponseCode does for
            // error codes.
            return c.getResponseCode();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, UCS-2 text) as a phone hands it to the app. */
    static byte[] smsPdu(String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(4);
        pdu.write(0x91);
        pdu.write(0x21);
        pdu.write(0x43);
        pdu.write(0x00);
        pdu.write(0x08);
        byte[] stamp = {0x52, 0x10, 0x21, 0x21, 0x43, 0x05, 0x00};
        pdu.write(stamp, 0, stamp.length);
        // Text as UTF-16BE, two bytes per character for text like this, and the length byte
        // written next counts those bytes, so "ab" gives 4.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // Idles about a second; the condition never holds.
        StandIn.await(() -> false, 1);
    }
}
