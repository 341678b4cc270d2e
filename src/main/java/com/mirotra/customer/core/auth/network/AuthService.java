package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.auth.network.requests.FacebookLoginRequest;
import com.mirotra.customer.core.auth.network.requests.FetchAccountRequest;
import com.mirotra.customer.core.auth.network.requests.LoginRequest;
import com.mirotra.customer.core.auth.network.requests.RefreshTokenRequest;
import com.mirotra.customer.core.auth.network.requests.RegistrationRequest;
import com.mirotra.customer.core.auth.network.requests.SendCodeRequest;
import com.mirotra.customer.core.auth.network.requests.VerifyPhoneRequest;
import com.mirotra.customer.core.auth.network.responses.AccountResponse;
import com.mirotra.customer.core.auth.network.responses.RefreshResponse;
import com.mirotra.customer.core.auth.network.responses.SignUpResponse;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.network2.NetUtils;

import rx.e_2;

/**
 * Each public method returns a lazy observable. The request is only queued with NetUtils when
 * someone subscribes, and each subscription sends its own request.
 */
public class AuthService {

    public rx.a_2<ApiResponse> loginWithCredentials(final String email, final String password, final String scope) {
        return rx.a_2.a(CredentialsLoginAction.create(email, password, scope));
    }

    /**
     * Note the parameter named clientId; callers pass the value they call scope.
     */
    static void sendCredentialsRequest(String email, String password, String clientId, e_2<? super ApiResponse> subscriber) {

        Response.Listener listener = UserResponseListener.create(subscriber);
        Response.ErrorListener errorListener = CredentialsErrorListener.create(subscriber);

        LoginRequest request = new LoginRequest(
                listener, errorListener, email, password, clientId);

        NetUtils.addRequest(request);
    }

    /**
     * Success emits one value and then completes; error paths never complete.
     */
    static void emitUser(e_2 subscriber, ApiResponse access2) {
        subscriber.a_(access2);
        subscriber.p_();
    }

    public rx.a_2<ApiResponse> requestCode(String scope) {
        return rx.a_2.a(CodeRequestAction.create(scope));

    }

    static void sendCodeRequest(String scope, e_2<? super ApiResponse> subscriber) {

        Response.Listener listener = SessionResponseListener.create(subscriber);
        Response.ErrorListener errorListener = CodeRequestErrorListener.create(subscriber);

        SendCodeRequest request = new SendCodeRequest(
                listener, errorListener, scope);

        NetUtils.addRequest(request);
    }

    static void emitSession(e_2<? super ApiResponse> subscriber, ApiResponse response) {
        subscriber.a_(response);
        subscriber.p_();
    }

    public rx.a_2<AccountResponse> verifyPhone(String scope, String code) {
        return rx.a_2.a(PhoneVerificationAction.create(scope, code));
    }

    static void sendPhoneVerification(String scope, String code, e_2<? super AccountResponse> subscriber) {

        Response.Listener listener = PhoneVerificationResponseListener.create(subscriber);
        Response.ErrorListener errorListener = PhoneVerificationErrorListener.create(subscriber);

        VerifyPhoneRequest request = new VerifyPhoneRequest(
                listener, errorListener, scope, code);

        NetUtils.addRequest(request);
    }

    static void emitPhoneVerification(e_2<? super AccountResponse> subscriber, AccountResponse access2) {
        // The login success event is logged before the value is delivered to the subscriber.
        AnalyticsTracker.logLogin2(true);

        subscriber.a_(access2);
        subscriber.p_();
    }

    public rx.a_2<SignUpResponse> loginWithFacebook(String customerId, String facebookToken) {
        // The request takes the token first.
        return rx.a_2.a(FacebookLoginAction.create(facebookToken, customerId));
    }

    static void sendFacebookLogin(String facebookToken, String customerId, e_2<? super SignUpResponse> subscriber) {

        Response.Listener listener = FacebookLoginResponseListener.create(subscriber);
        Response.ErrorListener errorListener = FacebookErrorListener.create(subscriber);

        FacebookLoginRequest request = new FacebookLoginRequest(
                listener, errorListener, facebookToken, customerId);

        NetUtils.addRequest(request);
    }

    static void emitFacebookLogin(e_2<? super SignUpResponse> subscriber,
                                  SignUpResponse access2) {
        AnalyticsTracker.logSignUp2(AnalyticsTracker.SignUpMethod.FACEBOOK);
        subscriber.a_(access2);
        subscriber.p_();
    }

    /**
     * Only the phone verification error path uses this method, so it logs a failed login; the
     * other error listeners report errors without analytics.
     */
    static void emitError(e_2<? super AccountResponse> subscriber, VolleyError error) {
        AnalyticsTracker.logLogin2(false);
        subscriber.a_(error);
    }

    public rx.a_2<RefreshResponse> refreshSession(String refreshToken) {
        return rx.a_2.a(RefreshAction.create(refreshToken));
    }

    static void sendRefreshRequest(String refreshToken, e_2<? super RefreshResponse> subscriber) {

        Response.Listener listener = RefreshResponseListener.create(subscriber);
        Response.ErrorListener errorListener = RefreshErrorListener.create(subscriber);

        RefreshTokenRequest request = new RefreshTokenRequest(
                listener, errorListener, refreshToken);

        NetUtils.addRequest(request);
    }

    static void emitRefresh(e_2<? super RefreshResponse> subscriber, RefreshResponse access2) {
        subscriber.a_(access2);
        subscriber.p_();
    }

    public rx.a_2<ApiResponse> registerAccount(String firstName, String lastName, String email,
                                               String phone, String password) {
        return rx.a_2.a(RegistrationAction.create(firstName, lastName, email, phone, password));
    }

    static void sendRegistrationRequest(String firstName, String lastName, String email,
                                        String phone, String password, e_2<? super ApiResponse> subscriber) {

        // Registration success is handled as a sign-up by phone, which logs a PHONE sign-up event.
        Response.Listener listener = PhoneLoginResponseListener.create(subscriber);
        Response.ErrorListener errorListener = RegistrationErrorListener.create(subscriber);

        RegistrationRequest.Body info = new RegistrationRequest.Body(
                firstName, lastName, email, phone, password);

        RegistrationRequest request = new RegistrationRequest(
                listener, errorListener, info);

        NetUtils.addRequest(request);
    }

    /**
     * The subscriber is raw, so the SignUpResponse reaches callers typed as ApiResponse.
     */
    static void emitPhoneLogin(e_2 subscriber, SignUpResponse access2) {
        AnalyticsTracker.logSignUp2(AnalyticsTracker.SignUpMethod.PHONE);
        subscriber.a_(access2);
        subscriber.p_();
    }

    public rx.a_2<AccountResponse> fetchAccount(String customerId) {
        return rx.a_2.a(FetchAccountAction.create(customerId));
    }

    static void sendFetchAccountRequest(String customerId, e_2<? super AccountResponse> subscriber) {

        Response.Listener listener = AccountResponseListener.create(subscriber);
        Response.ErrorListener errorListener = FetchAccountErrorListener.create(subscriber);

        FetchAccountRequest request = new FetchAccountRequest(
                listener, errorListener, customerId);

        NetUtils.addRequest(request);
    }

    static void emitAccount(e_2<? super AccountResponse> subscriber, AccountResponse user) {
        subscriber.a_(user);
        subscriber.p_();
    }

}
