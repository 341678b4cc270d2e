package com.mirotra.customer.core.auth.component.presenter;

import android.accounts.Account;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.component.view.AuthView;
import com.mirotra.customer.core.auth.model.FullName;
import com.mirotra.customer.core.auth.model.TokenInfo;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.cache.Holder;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.errors.PosErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.main.preferences.SavedPhoneStore;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.profile.dto.CustomerDto;

/**
 * Routes auth actions to the network layer and reports results to the view.
 */
public class AuthPresenter {
    private AuthView authApi;
    private Holder<FullName> authState;

    public AuthPresenter(AuthView authApi) {
        this.authApi = authApi;
        // The last entered contact is kept in the saved phone store, so it outlives this
        // presenter.
        this.authState = new SavedPhoneStore();
    }

    /**
     * These functions show different fragments of the authentication process
     */

    public void showSignIn() {
        authApi.showSignIn();
    }

    public void showSignUp() {
        authApi.showSignUp();
    }

    public void showRecovery() {
        authApi.showRecovery();
    }

    public void showMain() {
        authApi.showMain();
    }

    /**
     * These functions provide storing an authentication state
     */

    public FullName getAuthState() {
        return authState.getValue();
    }

    /**
     * Overwrites the stored auth state with the given contact.
     */
    private void updateState(String contact) {
        authState.setValue(new FullName(contact));
    }

    /**
     * Calls {@code authNetwork.loginWithCredentials(login, password, clientId)} to sign in with the user's login and password
     *
     * @param login provided login
     * @param password provided password
     */
    public void signIn(String login, String password) {
        // State is saved before the request, so the login is kept even if sign in fails.
        updateState(login);
        Application.getAppComponent()
                .getAuthNetwork()
                .loginWithCredentials(login, password, ApiClient.getDeviceId())
                .subscribe(res -> onSignInSuccess(login, (AuthResult) res), this::onError);
    }

    /**
     * Calls {@code saveAccount(new PosAccount(login), new TokenInfo(res.result), false)} to save user's account
     *
     * @param login provided login
     * @param res raw response
     */
    final void onSignInSuccess(String login, AuthResult res) {
        saveAccount(new PosAccount(login), new TokenInfo(res.result), false);
    }

    /**
     * Calls {@code authNetwork.registerAccount} to create an account on the server
     * Calls {@code authNetwork.loginWithCredentials, onSignUpSuccess} to save user's account on the device
     *
     * @param email provided email
     * @param password provided password
     * @param login provided login
     * @param firstName provided first name
     * @param lastName provided last name
     */
    public void signUp(String email, String password, String login, String firstName, String lastName) {
        updateState(login);
        Application.getAppComponent()
                .getAuthNetwork()
                .registerAccount(firstName, lastName, email, login, password)
                .flatMap(response -> signInObservable(login, password, (ApiResponse) response))
                .subscribe(res -> onSignUpSuccess(login, (AuthResult) res), this::onError);
    }

    /**
     * The register response is ignored; only the login result continues the chain.
     */
    static rx.Observable<ApiResponse> signInObservable(String login, String password, ApiResponse response) {
        return Application.getAppComponent().getAuthNetwork().loginWithCredentials(login, password, ApiClient.getDeviceId());
    }

    /**
     * Calls {@code saveAccount(new PosAccount(login), new TokenInfo(res.result), true)} to save user's account
     *
     * @param login provided login
     * @param res raw response
     */
    final void onSignUpSuccess(String login, AuthResult res) {
        saveAccount(new PosAccount(login), new TokenInfo(res.result), true);
    }


    /**
     * Calls {@code authNetwork.requestCode(login)} to receive a verification code
     *
     * @param login provided login
     */
    public void sendCode(String login) {
        // State is saved before the request so the entered login survives a failed send.
        updateState(login);
        Application.getAppComponent()
                .getAuthNetwork()
                .requestCode(login)
                .subscribe(res -> showCodeSent(login, (ApiResponse) res), this::onError);
    }

    /**
     * Gives verification code entering ability
     *
     * @param login provided login
     */
    private void showCodeSent(String login, ApiResponse res) {
        authApi.showCodeSent(login);
    }


    /**
     * Calls {@code authNetwork.verifyPhone(login, code)} to confirm the code by sending it to the server,
     * then signs in with the login and the code
     *
     * @param login provided login
     * @param password provided password
     * @param code provided verification code
     */
    public void confirmCode(String login, String password, String code) {
        // Confirms the code, then logs in using the code as the password.
        Application.getAppComponent().getAuthNetwork()
                .verifyPhone(login, code)
                .flatMap(res -> confirmCodeObservable(login, code, (ApiResponse) res))
                .subscribe(res -> onConfirmSuccess(login, (AuthResult) res), this::onError);
    }

    /**
     * The confirmation response is ignored; login uses the code, not the original password.
     */
    static rx.Observable<ApiResponse> confirmCodeObservable(String login, String code, ApiResponse response) {
        return Application.getAppComponent().getAuthNetwork().loginWithCredentials(login, code, ApiClient.getDeviceId());
    }

    /**
     * Calls {@code saveAccount(new PosAccount(login), new TokenInfo(res.result), false)} to save user's account
     *
     * @param login provided login
     * @param res raw response
     */
    final void onConfirmSuccess(String login, AuthResult res) {
        saveAccount(new PosAccount(login), new TokenInfo(res.result), false);
    }


    /**
     * Calls {@code authNetwork.requestCode(contact)} to reset user's password
     *
     * @param login provided login
     * @param contact provided contact
     */
    public void resetPassword(String login, String contact) {
        // Loading is shown before the request; the success path does not hide it here.
        authApi.showLoading();
        Application.getAppComponent().getAuthNetwork()
                .requestCode(contact)
                .subscribe(res -> onResetSuccess(login, (AuthResult) res), throwable -> handleSignInError(contact, throwable));
    }

    /**
     * Calls {@code saveAccount(new PosAccount(login), new TokenInfo(res.result), false)} to save user's account
     *
     * @param login provided login
     * @param res raw response
     */
    private void onResetSuccess(String login, AuthResult res) {
        saveAccount(new PosAccount(login), new TokenInfo(res.result), false);
    }

    /**
     * Only container errors with ACCOUNT_NOT_FOUND show a message; all other errors are passed to
     * onError.
     */
    private void handleSignInError(String contact, Throwable err) {

        if (err instanceof PosErrorContainer && ((PosErrorContainer) err).hasError(PosErrorCode.ACCOUNT_NOT_FOUND)) {
            showAccountNotFound(contact);
        } else {
            onError(err);
        }
    }


    /**
     * Changes login
     *
     * @param login provided login
     * @param contact provided phone
     * @param code provided verification code
     */
    public void changePhone(String login, String contact, String code) {
        // After the phone change succeeds, a new code is requested for the contact and its result
        // saves the account.
        updateState(login);
        Application.getAppComponent().getAuthNetwork()
                .loginWithFacebook(contact, code)
                .flatMap(res -> checkAccount(contact, (AuthResult) res).map(codeSent -> res))
                .subscribe(res -> onAccountChecked(login, (AuthResult) res), this::onError);
    }

    private static rx.Observable<ApiResponse> checkAccount(String contact, AuthResult res) {
        return Application.getAppComponent().getAuthNetwork().requestCode(contact);
    }

    /**
     * Saves the account with the SMS flag set to true.
     */
    private void onAccountChecked(String login, AuthResult res) {
        saveAccount(new PosAccount(login), new TokenInfo(res.result), true);
    }


    /**
     * Calls {@code authNetwork.loginWithFacebook(null, facebookToken)} to sign in with the token of
     * an external sign-in; a token no account is bound to yet asks for the phone to bind it to
     *
     * @param userId the external sign-in's user, the account's name
     * @param facebookToken the external sign-in's token
     */
    public void signInWithFacebook(String userId, String facebookToken) {
        authApi.showLoading();
        Application.getAppComponent().getAuthNetwork()
                .loginWithFacebook(null, facebookToken)
                .subscribe(res -> saveAccount(new PosAccount(userId), new TokenInfo(res.result), false),
                        throwable -> onFacebookError(facebookToken, throwable));
    }

    private void onFacebookError(String facebookToken, Throwable err) {
        if (err instanceof PosErrorContainer && ((PosErrorContainer) err).hasError(PosErrorCode.ACCOUNT_NOT_FOUND)) {
            authApi.showPhoneForm(facebookToken);
        } else {
            onError(err);
        }
    }


    /**
     * Requests profile
     *
     * @param phone provided phone
     */
    public void loadProfile(String phone) {
        // Loads the customer, then confirms the phone contact with the given code.
        Application.getAppComponent()
                .getProfileService()
                .fetchProfile()
                .flatMap(customerDto -> fetchProfile(phone, (CustomerDto) customerDto))
                .subscribe(obj -> onProfileLoaded((ApiResponse) obj), this::onError);
    }

    private static rx.Observable<ApiResponse> fetchProfile(String phone, CustomerDto customerDto) {
        return Application.getAppComponent()
                .getProfileEdit()
                .login(customerDto.getPhone(), phone, ContactDto.ContactType.PHONE);
    }

    private void onProfileLoaded(ApiResponse response) {
        // The response is ignored; only loading is hidden.
        hideLoading();
    }

    /**
     * Shows the authentication failure
     *
     * @param throwable occurred error
     */
    public void onError(Throwable throwable) {
        authApi.showError(throwable);
        authApi.resetButtons();
    }


    /**
     * Stores the account and token on the device before the view finishes auth.
     */
    public void saveAccount(Account account, TokenInfo tokenInfo, Boolean withSms) {
        PosAccount.login(account, tokenInfo, authApi.getContext());
        authApi.finishAuth(withSms);
    }

    public void hideLoading() {
        authApi.hideLoading();
    }

    private void showAccountNotFound(String contact) {
        authApi.showAccountNotFound(contact);
    }

    public void loadConfig() {
        Application.getAppComponent()
                .getProfileService()
                .loadProfile()
                .subscribe(obj -> onLoaded((ApiResponse) obj), throwable -> onLoadError(throwable));
    }

    private void onLoaded(ApiResponse response) {
        authApi.showContent();
    }

    /**
     * Unlike onError, buttons are not reset after a config load failure.
     */
    private void onLoadError(Throwable throwable) {
        authApi.showError(throwable);
    }
}
