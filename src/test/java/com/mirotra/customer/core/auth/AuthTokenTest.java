/*
 * Exercises the app's token handling and error mapping against the StandIn server: tests sign in
 * through the auth network call and PosAccount.login, make the server expire its tokens, then call
 * the profile fetch and inspect what the Rx subscribers receive. One test also reads the token
 * through PosAuthenticatorService's binder, and another feeds prepared errors into a LoginRequest
 * without any network. PHONE is registered once before the tests, and PosAccount keeps the session
 * in static state between steps.
 */
package com.mirotra.customer.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.auth.forms.ForgetPasswordFragment;
import com.mirotra.customer.core.auth.model.TokenInfo;
import com.mirotra.customer.core.auth.network.requests.LoginRequest;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.errors.NoConnectionError;
import com.mirotra.customer.core.common.network.errors.PosErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.server.Server;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Token lifecycle and the error path: an expired access token is refreshed once and the request
 * retried; a refused refresh hands back the request's own error, or signs out while a screen is
 * shown; a failed request becomes the PosErrorContainer and ErrorMessage the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTokenTest {

    /**
     * A number of its own, apart from AuthFlowTest's.
     */
    private static final String PHONE = "+79160000102";
    private static Server server;

    @BeforeClass
    public static void server() {
        server = StandIn.server();
        AuthFlowTest.register(PHONE, "secret1");
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedOnceAndTheRequestsRetried() throws Exception {
        signIn(PHONE, "secret1");
        String access = PosAccount.getAccessToken();
        String refresh = PosAccount.getRefreshToken();
        // From here the server refuses the access token just issued.
        server.expireAccessTokens();

        // Callbacks add to this list while the test thread reads its size, hence a thread-safe
        // list.
        List<Object> results = new CopyOnWriteArrayList<>();
        // Two fetches in flight together, both meeting the expired token.
        Application.getAppComponent().getProfileEdit().fetchProfile().subscribe(results::add, results::add);
        Application.getAppComponent().getProfileEdit().fetchProfile().subscribe(results::add, results::add);
        assertTrue(StandIn.await(() -> results.size() == 2, 10));

        assertTrue(results.toString(), results.get(0) instanceof CustomerDto && results.get(1) instanceof CustomerDto);
        // Both tokens were replaced, so a refresh took place.
        assertNotEquals(access, PosAccount.getAccessToken());
        assertNotEquals(refresh, PosAccount.getRefreshToken());
        assertTrue(PosAccount.isLogged());

        // the system account hands out the refreshed token, and the stand-in takes it
        String handedOut = systemAccountToken();
        // The authenticator must hand out the token PosAccount now holds, not the expired one.
        assertEquals(PosAccount.getAccessToken(), handedOut);
        HttpURLConnection get = (HttpURLConnection) new URL(server.apiUrl() + "/Profile/Get").openConnection();
        get.setRequestProperty("Authorization", "Bearer " + handedOut);
        // The server must accept it with 200.
        assertEquals(200, get.getResponseCode());
    }

    /** A token asked of the app's account as AccountManager asks it: through the authenticator service's binder. */
    private static String systemAccountToken() throws Exception {
        // ACCOUNT_MANAGER is granted to the app before its authenticator is called.
        shadowOf(Application.getInstance()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        Account account = PosAccount.getAccount(Application.getInstance());
        AtomicReference<Bundle> result = new AtomicReference<>();
        // Binds PosAuthenticatorService with the authenticator action and calls getAuthToken
        // through the binder interface; the response object stores the Bundle from onResult.
        IAccountAuthenticator.Stub.asInterface(Robolectric.setupService(PosAuthenticatorService.class)
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
                .getAuthToken(new IAccountAuthenticatorResponse.Stub() {
                    @Override
                    public void onResult(Bundle value) {
                        result.set(value);
                    }

                    @Override
                    public void onRequestContinued() {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }, account, account.type, new Bundle());
        // Read right after the call, so onResult must have run before getAuthToken returned;
        // otherwise result is null and this throws NullPointerException.
        return result.get().getString(AccountManager.KEY_AUTHTOKEN);
    }

    @Test
    public void aRefusedRefreshDeliversTheOriginalErrorOrSignsOutInTheForeground() {
        signIn(PHONE, "secret1");
        server.expireAccessTokens();
        // Replaces the stored refresh token with one the server does not know, so the refresh
        // after expiry fails.
        PosAccount.setUserData("user_data_refresh_token", "refused");

        List<Object> results = new CopyOnWriteArrayList<>();
        Application.getAppComponent().getProfileEdit().fetchProfile().subscribe(results::add, results::add);
        // With no screen launched yet, the fetch ends in an error.
        assertTrue(StandIn.await(() -> results.size() == 1, 10));
        assertTrue(results.toString(), results.get(0) instanceof PosErrorContainer);
        // The request's error, marked USER_NOT_LOGGED_IN, comes back rather than a sign-out.
        assertTrue(((PosErrorContainer) results.get(0)).hasError(PosErrorCode.USER_NOT_LOGGED_IN));

        // A screen is now shown, so the same failure signs the account out instead.
        AuthFlowTest.launchMain();
        Application.getAppComponent().getProfileEdit().fetchProfile().subscribe(results::add, results::add);
        assertTrue(StandIn.await(() -> !PosAccount.isLogged(), 10));
        assertNull(PosAccount.getAccount(Application.getInstance()));
        // Still one result: the second fetch delivered neither value nor error to its subscriber.
        assertEquals(1, results.size());
    }

    @Test
    public void failedRequestsBecomeTheMessagesTheScreensShow() {
        // the server's own error, as the recovery form shows it; the form stays for another try
        AuthActivity auth = AuthFlowTest.openLoginForm(AuthFlowTest.launchMain().get());
        // Granted beforehand, unlike the recovery test in AuthFlowTest where the form asks for it,
        // so the submit goes straight to the server.
        shadowOf(auth.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        AuthFlowTest.click(auth, "Forgot password?");
        // A number with no account, so the server answers with its error.
        AuthFlowTest.type(auth, R.id.homephone_edit, "900 000-00-00");
        auth.findViewById(R.id.auth_actionButton).performClick();
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null, 10));
        assertTrue(AuthFlowTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("No account with this contact"));
        // The form stays, its button enabled for another try.
        assertTrue(auth.getCurrentFragment() instanceof ForgetPasswordFragment);
        assertTrue(auth.findViewById(R.id.auth_actionButton).isEnabled());

        // a gateway page instead of the API's reply, and a timeout
        List<VolleyError> errors = new CopyOnWriteArrayList<>();
        // Built but never queued: deliverError is called on it directly, so no network is used.
        LoginRequest request = new LoginRequest(r -> { }, errors::add, PHONE, "secret1", "device");
        // A 502 whose body is an HTML page rather than the API's reply.
        request.deliverError(new ServerError(new NetworkResponse(502, "<html>Bad gateway</html>".getBytes(),
                false, 0, Collections.emptyList())));
        request.deliverError(new TimeoutError());
        // The gateway page maps to a PosErrorContainer with BAD_SERVER_RESPONSE and the bad-server
        // title.
        assertTrue(errors.get(0) instanceof PosErrorContainer);
        assertTrue(((PosErrorContainer) errors.get(0)).hasError(PosErrorCode.BAD_SERVER_RESPONSE));
        assertEquals(auth.getString(R.string.bad_server_response_title), ApiClient.buildErrorMessage(errors.get(0), auth).title);
        // The timeout maps to NoConnectionError, titled as a generic error with the check-network
        // text wrapped in newlines.
        assertTrue(errors.get(1) instanceof NoConnectionError);
        assertEquals(auth.getString(R.string.error), ApiClient.buildErrorMessage(errors.get(1), auth).title);
        assertEquals("\n" + auth.getString(R.string.please_check_network_connection) + "\n",
                ApiClient.buildErrorMessage(errors.get(1), auth).message);
    }

    /** Signs in as the login form does: the credentials call, then the account stored. */
    static void signIn(String login, String password) {
        List<Object> results = new CopyOnWriteArrayList<>();
        // results gets the AuthResult or the error; the cast below throws ClassCastException if
        // sign-in failed.
        Application.getAppComponent().getAuthNetwork().loginWithCredentials(login, password, ApiClient.getDeviceId())
                .subscribe(results::add, results::add);
        assertTrue(StandIn.await(() -> !results.isEmpty(), 10));
        PosAccount.login(new PosAccount(login), new TokenInfo(((AuthResult) results.get(0)).result), Application.getInstance());
        // Waits until the refresh token is stored and login is no longer in progress, so tests can
        // read both tokens right after.
        assertTrue(StandIn.await(() -> PosAccount.getRefreshToken() != null && !PosAccount.loggingIn, 5));
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // Idles about a second; the condition never holds.
        StandIn.await(() -> false, 1);
    }
}
