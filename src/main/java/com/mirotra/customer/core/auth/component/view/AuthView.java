package com.mirotra.customer.core.auth.component.view;

import android.content.Context;
import android.view.View;

/**
 * The auth screen host as the presenter and the auth forms see it: which form is shown, the
 * toolbar with its one action button, the loading state and the end of the flow.
 */
public interface AuthView {

    void showSignIn();

    void showSignUp();

    void showRecovery();

    void showMain();

    /**
     * A verification code was sent to the login; the code entry form is shown.
     */
    void showCodeSent(String login);

    /**
     * An external (Facebook) sign-in has no account yet: the phone to bind its token to is asked.
     */
    void showPhoneForm(String externalToken);

    void showLoading();

    void hideLoading();

    void showError(Throwable throwable);

    /**
     * Makes the action button usable again after a failed request.
     */
    void resetButtons();

    /**
     * The account and tokens are saved. With withSms the new phone still awaits its SMS code;
     * otherwise the auth screen closes.
     */
    void finishAuth(Boolean withSms);

    Context getContext();

    void showAccountNotFound(String contact);

    void showContent();

    /**
     * Shows the toolbar in its plain state: title only, no action button.
     */
    void resetToolbar();

    void setActionButton(String text, View.OnClickListener listener);

    void hideActionButton();

    void setBackButtonVisible(boolean visible);
}
