package com.mirotra.customer.core.auth.component.presenter;

import android.accounts.Account;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.component.view.AuthView;
import com.mirotra.customer.core.auth.model.FullName;
import com.mirotra.customer.core.auth.model.TokenInfo;
import com.mirotra.customer.core.auth.network.response.AccountCheckResponse;
import com.mirotra.customer.core.auth.network.response.AuthResponse;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.cache.Holder;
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
     * Calls {@code authNetwork.login(login, password)} to sign in with the user's login and password
     *
     * @param login provided login
     * @param password provided password
     */
    public void signIn(String login, String password) {
        // State is saved before the request, so the login is kept even if sign in fails.
        updateState(login);
        Application.getAppComponent()
                .getAuthNetwork()
                .login(login, password)
                .a(res -> onSignInSuccess(login, (AuthResponse) res), this::onError);
    }

    /**
     * Calls {@code saveAccount(new PosAccount(login), new TokenInfo(res.data), false)} to save user's account
     *
     * @param login provided login
     * @param res raw response
     */
    final void onSignInSuccess(String login, AuthResponse res) {
        saveAccount(new PosAccount(login), new TokenInfo(res.data), false);
    }

    /**
     * Calls {@code authNetwork.register} to create an account on the server
     * Calls {@code authNetwork.login, onSignUpSuccess} to save user's account on the device
     *
     * @param name provided name
     * @param password provided password
     * @param login provided login
     * @param birthday provided birthday
     * @param sex provided sex
     */
    public void signUp(String name, String password, String login, String birthday, String sex) {
        updateState(login);
        Application.getAppComponent()
                .getAuthNetwork()
                .register(name, password, login, birthday, sex)
                .b(response -> signInObservable(login, password, (ApiResponse) response))
                .a(res -> onSignUpSuccess(login, (AuthResponse) res), this::onError);
    }

    /**
     * The register response is ignored; only the login result continues the chain.
     */
    static rx.a_2 signInObservable(String login, String password, ApiResponse response) {
        return Application.getAppComponent().getAuthNetwork().login(login, password);
    }

    /**
     * Calls {@code saveAccount(new PosAccount(login), new TokenInfo(res.data), true)} to save user's account
     *
     * @param login provided login
     * @param res raw response
     */
    final void onSignUpSuccess(String login, AuthResponse res) {
        saveAccount(new PosAccount(login), new TokenInfo(res.data), true);
    }


    /**
     * Calls {@code authNetwork.sendCode(login)} to receive a verification code
     *
     * @param login provided login
     */
    public void sendCode(String login) {
        // State is saved before the request so the entered login survives a failed send.
        updateState(login);
        Application.getAppComponent()
                .getAuthNetwork()
                .sendCode(login)
                .a(res -> showCodeSent(login, (ApiResponse) res), this::onError);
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
     * Calls {@code authNetwork.confirmCode(login, password, code)} to confirm the code by sending it to the server,
     * then signs in with the login and the code
     *
     * @param login provided login
     * @param password provided password
     * @param code provided verification code
     */
    public void confirmCode(String login, String password, String code) {
        // Confirms the code, then logs in using the code as the password.
        Application.getAppComponent().getAuthNetwork()
                .confirmCode(login, password, code)
                .b(res -> confirmCodeObservable(login, code, (ApiResponse) res))
                .a(res -> onConfirmSuccess(login, (AuthResponse) res), this::onError);
    }

    /**
     * The confirmation response is ignored; login uses the code, not the original password.
     */
    static rx.a_2 confirmCodeObservable(String login, String code, ApiResponse response) {
        return Application.getAppComponent().getAuthNetwork().login(login, code);
    }

    /**
     * Calls {@code saveAccount(new PosAccount(login), new TokenInfo(res.data), false)} to save user's account
     *
     * @param login provided login
     * @param res raw response
     */
    final void onConfirmSuccess(String login, AuthResponse res) {
        saveAccount(new PosAccount(login), new TokenInfo(res.data), false);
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
                .a(res -> onResetSuccess(login, (AuthResponse) res), throwable -> handleSignInError(contact, throwable));
    }

    /**
     * Calls {@code saveAccount(new PosAccount(login), new TokenInfo(res.data), false)} to save user's account
     *
     * @param login provided login
     * @param res raw response
     */
    private void onResetSuccess(String login, AuthResponse res) {
        saveAccount(new PosAccount(login), new TokenInfo(res.data), false);
    }

    /**
     * Only container errors with ACCOUNT_NOT_FOUND show a message; other container errors are
     * dropped without calling onError.
     */
    private void handleSignInError(String contact, Throwable err) {

        if (err instanceof PosErrorContainer) {
            if (((PosErrorContainer) err).hasError(PosErrorCode.ACCOUNT_NOT_FOUND))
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
        Application.getAppComponent().getAuthNetwork()
                .changePhone(contact, code)
                .b(res -> checkAccount(contact, (AccountCheckResponse) res))
                .a(res -> onAccountChecked(login, (AuthResponse) res), this::onError);
    }

    private static rx.a_2 checkAccount(String contact, AccountCheckResponse res) {
        return Application.getAppComponent().getAuthNetwork().requestCode(contact);
    }

    /**
     * Saves the account with the SMS flag set to true.
     */
    private void onAccountChecked(String login, AuthResponse res) {
        saveAccount(new PosAccount(login), new TokenInfo(res.data), true);
    }


    /**
     * Requests profile
     *
     * @param phone provided phone
     */
    public void loadProfile(String phone) {
        // Loads the customer at level 1, then looks up the customer by phone contact.
        Application.getAppComponent()
                .getProfileService()
                .customers()
                .withLevel(1)
                .b(customerDto -> fetchProfile(phone, (CustomerDto) customerDto))
                .a(obj -> onProfileLoaded((ApiResponse) obj), this::onError);
    }

    private static rx.a_2 fetchProfile(String phone, CustomerDto customerDto) {
        return Application.getAppComponent()
                .getProfileEdit()
                .getCustomerByContact(customerDto.getPhone(), phone, ContactDto.ContactType.PHONE);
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
                .config()
                .a(obj -> onLoaded((ApiResponse) obj), throwable -> onLoadError(throwable));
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
