/*
 * Exposes each authentication call as a cold rx.Observable: the public method wraps its arguments
 * in an OnSubscribe action, and each subscription calls the matching static send method. That
 * method builds a Volley request with a success listener and an error listener bound to the
 * subscriber, and enqueues it through NetUtils. On success the listener calls the matching static
 * emit method, which may log an analytics event and then emits one result followed by onCompleted;
 * error listeners end the stream with onError. Every subscription sends a fresh request.
 */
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
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.network2.NetUtils;

import rx.Subscriber;

public class AuthService {

    /**
     * The scope argument is passed on as the login request's clientId.
     */
    public rx.Observable<ApiResponse> loginWithCredentials(final String email, final String password, final String scope) {
        return rx.Observable.create(CredentialsLoginAction.create(email, password, scope));
    }

    static void sendCredentialsRequest(String email, String password, String clientId, Subscriber<? super ApiResponse> subscriber) {

        // The listeners are built first because the request constructor takes them; the subscriber
        // they hold is the one Volley's callbacks will finish.
        Response.Listener listener = UserResponseListener.create(subscriber);
        Response.ErrorListener errorListener = CredentialsErrorListener.create(subscriber);

        LoginRequest request = new LoginRequest(
                listener, errorListener, email, password, clientId);

        // Nothing is emitted here; the subscriber only hears back through the two listeners.
        NetUtils.addRequest(request);
    }

    /**
     * Called by UserResponseListener after a credentials login; onNext comes before onCompleted,
     * because once the stream is completed the subscriber takes no further items.
     */
    static void emitUser(Subscriber subscriber, ApiResponse access2) {
        subscriber.onNext(access2);
        subscriber.onCompleted();
    }

    public rx.Observable<ApiResponse> requestCode(String scope) {
        return rx.Observable.create(CodeRequestAction.create(scope));

    }

    static void sendCodeRequest(String scope, Subscriber<? super ApiResponse> subscriber) {

        // Code requests use the generic ApiResponse success path and log no analytics event.
        Response.Listener listener = SessionResponseListener.create(subscriber);
        Response.ErrorListener errorListener = CodeRequestErrorListener.create(subscriber);

        SendCodeRequest request = new SendCodeRequest(
                listener, errorListener, scope);

        NetUtils.addRequest(request);
    }

    static void emitSession(Subscriber<? super ApiResponse> subscriber, ApiResponse response) {
        subscriber.onNext(response);
        subscriber.onCompleted();
    }

    public rx.Observable<AuthResult> verifyPhone(String scope, String code) {
        return rx.Observable.create(PhoneVerificationAction.create(scope, code));
    }

    static void sendPhoneVerification(String scope, String code, Subscriber<? super AuthResult> subscriber) {

        Response.Listener listener = PhoneVerificationResponseListener.create(subscriber);
        Response.ErrorListener errorListener = PhoneVerificationErrorListener.create(subscriber);

        VerifyPhoneRequest request = new VerifyPhoneRequest(
                listener, errorListener, scope, code);

        NetUtils.addRequest(request);
    }

    static void emitPhoneVerification(Subscriber<? super AuthResult> subscriber, AuthResult access2) {
        // A successful phone verification counts as a login for analytics, and it is logged before
        // the subscriber sees the result.
        AnalyticsTracker.logLogin(true);

        subscriber.onNext(access2);
        subscriber.onCompleted();
    }

    public rx.Observable<AuthResult> loginWithFacebook(String customerId, String facebookToken) {
        // The request takes the token first.
        return rx.Observable.create(FacebookLoginAction.create(facebookToken, customerId));
    }

    static void sendFacebookLogin(String facebookToken, String customerId, Subscriber<? super AuthResult> subscriber) {

        Response.Listener listener = FacebookLoginResponseListener.create(subscriber);
        Response.ErrorListener errorListener = FacebookErrorListener.create(subscriber);

        FacebookLoginRequest request = new FacebookLoginRequest(
                listener, errorListener, facebookToken, customerId);

        NetUtils.addRequest(request);
    }

    static void emitFacebookLogin(Subscriber<? super AuthResult> subscriber,
                                  AuthResult access2) {
        // A Facebook login is recorded as a FACEBOOK sign-up, not as a login.
        AnalyticsTracker.logSignUp(AnalyticsTracker.SignUpMethod.FACEBOOK);
        subscriber.onNext(access2);
        subscriber.onCompleted();
    }

    /**
     * Phone verification failures come here and log a failed login; the other error listeners call
     * onError directly and log nothing.
     */
    static void emitError(Subscriber<? super AuthResult> subscriber, VolleyError error) {
        AnalyticsTracker.logLogin(false);
        subscriber.onError(error);
    }

    public rx.Observable<AuthResult> refreshSession(String refreshToken) {
        return rx.Observable.create(RefreshAction.create(refreshToken));
    }

    static void sendRefreshRequest(String refreshToken, Subscriber<? super AuthResult> subscriber) {

        // Neither the success path nor the error path of a refresh logs analytics.
        Response.Listener listener = RefreshResponseListener.create(subscriber);
        Response.ErrorListener errorListener = RefreshErrorListener.create(subscriber);

        RefreshTokenRequest request = new RefreshTokenRequest(
                listener, errorListener, refreshToken);

        NetUtils.addRequest(request);
    }

    static void emitRefresh(Subscriber<? super AuthResult> subscriber, AuthResult access2) {
        subscriber.onNext(access2);
        subscriber.onCompleted();
    }

    public rx.Observable<ApiResponse> registerAccount(String firstName, String lastName, String email,
                                               String phone, String password) {
        return rx.Observable.create(RegistrationAction.create(firstName, lastName, email, phone, password));
    }

    static void sendRegistrationRequest(String firstName, String lastName, String email,
                                        String phone, String password, Subscriber<? super ApiResponse> subscriber) {

        // A registration success is handled as a phone login: the listener casts the body to
        // AuthResult, and emitPhoneLogin records a PHONE sign-up.
        Response.Listener listener = PhoneLoginResponseListener.create(subscriber);
        Response.ErrorListener errorListener = RegistrationErrorListener.create(subscriber);

        RegistrationRequest.Body info = new RegistrationRequest.Body(
                firstName, lastName, email, phone, password);

        RegistrationRequest request = new RegistrationRequest(
                listener, errorListener, info);

        NetUtils.addRequest(request);
    }

    /**
     * The subscriber is raw, so the AuthResult reaches callers typed as ApiResponse.
     */
    static void emitPhoneLogin(Subscriber subscriber, AuthResult access2) {
        AnalyticsTracker.logSignUp(AnalyticsTracker.SignUpMethod.PHONE);
        subscriber.onNext(access2);
        subscriber.onCompleted();
    }

    public rx.Observable<AuthResult> fetchAccount(String customerId) {
        return rx.Observable.create(FetchAccountAction.create(customerId));
    }

    static void sendFetchAccountRequest(String customerId, Subscriber<? super AuthResult> subscriber) {

        // A fetched account arrives as an AuthResult and is passed on without analytics.
        Response.Listener listener = AccountResponseListener.create(subscriber);
        Response.ErrorListener errorListener = FetchAccountErrorListener.create(subscriber);

        FetchAccountRequest request = new FetchAccountRequest(
                listener, errorListener, customerId);

        NetUtils.addRequest(request);
    }

    static void emitAccount(Subscriber<? super AuthResult> subscriber, AuthResult user) {
        subscriber.onNext(user);
        subscriber.onCompleted();
    }

}
