/*
 * Signs a user in with a phone number and password. onViewReady binds the fields, and
 * onViewCreated puts a sign-in action on the host's toolbar, attaches a formatting watcher for the
 * cached region and prefills the number from the presenter's auth state. Both the toolbar action
 * and the keyboard GO key on the password field call signIn. signIn checks both fields, converts
 * the number to E.164 for the picked region and passes it with the password to the presenter. The
 * host activity must implement both AuthComponent and AuthView.
 */
package com.mirotra.customer.core.auth.forms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.mirotra.customer.core.auth.component.AuthComponent;
import com.mirotra.customer.core.auth.component.presenter.AuthPresenter;
import com.mirotra.customer.core.auth.component.view.AuthView;
import com.mirotra.customer.core.auth.model.FullName;
import com.mirotra.customer.core.auth.phone.PhoneNumberFormatWatcher;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Validator;
import com.mirotra.customer.core.common.misc.CallingCodeInfo;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.common.views.CountryListPicker;
import com.mirotra.customer.core.R;

import static com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164;
import static com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL;

public class LoginFragment extends BaseFragment {

    View loginButton;
    EditText phoneField;
    EditText passwordField;
    /**
     * Shown only when NetUtils.isHostMissing() is true, but its picked region is always the one
     * used to parse the number.
     */
    CountryListPicker countryPicker;
    TextView forgotPasswordText;

    //tools
    private PhoneNumberFormatWatcher phoneWatcher;


    /**
     * The layout resource travels in the fragment arguments under "layoutIdArg".
     */
    public static Fragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.auth_f_login);
        fragment.setArguments(bundle);
        return fragment;
    }

    //////////////////////
    // Initialize View

    @Override
    protected void onViewReady(View root) {
        loginButton = findViewById(R.id.signIn_button);
        phoneField = findViewById(R.id.homephone_edit);
        passwordField = findViewById(R.id.password_edit);
        countryPicker = findViewById(R.id.countryCode);
        countryPicker.setVisibility(NetUtils.isHostMissing() ? View.VISIBLE : View.GONE);
        forgotPasswordText = findViewById(R.id.forgetPassword_text);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //configure toolbar
        getToolbarHost().resetToolbar();
        getToolbarHost().setActionButton(getString(R.string.sign_in_button), this::onSignInClick);
        getToolbarHost().hideLoading();
        getToolbarHost().setBackButtonVisible(true);

        //configure data and actions
        FullName state = getAuthRouter().getAuthState();
        String countryCode = Application.getAppComponent().getCacheRepository().getRegionCode();
        countryPicker.setCodeByCca2(countryCode);
        // Unlike the other auth forms, the initial watcher is built directly from the cached
        // region code.
        phoneWatcher = new PhoneNumberFormatWatcher(countryCode);
        phoneField.addTextChangedListener(phoneWatcher);
        passwordField.setOnEditorActionListener(this::onPasswordEditorAction);

        countryPicker.setOnCodePickedListener(this::applyCountryCode);

        if (state != null) {
            if (!NetUtils.isHostMissing()) {
                phoneField.setText(state.getDisplayName());
            } else {
                try {
                    // With a null region only numbers starting with '+' parse; for example,
                    // "+14155550123" sets the picker to "US" and the field to "(415) 555-0123".
                    PhoneNumber numberProto = PhoneNumberUtil.getInstance().parse(state.getDisplayName(), null);
                    String country = PhoneNumberUtil.getInstance().getRegionCodeForNumber(numberProto);
                    countryPicker.setCodeByCca2(country);
                    String phoneNumber = PhoneNumberUtil.getInstance().format(numberProto, NATIONAL);
                    phoneField.setText(phoneNumber);
                } catch (NumberParseException e) {
                    // On failure the error is only logged, and the field keeps whatever it held.
                    Logger.logException(e);
                }
            }
        }

        // Opening recovery also goes through the presenter, after showStoreInfo().
        this.forgotPasswordText.setOnClickListener(view1 -> onForgotPasswordClick(view1));
    }

    //////////////////////
    // Actions

    final void onSignInClick(View view) {
        signIn();
    }

    final boolean onPasswordEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Returning true only for GO consumes that action, and any other action keeps the
        // keyboard's default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            signIn();
            handled = true;
        }
        return handled;
    }

    private void applyCountryCode(CallingCodeInfo info) {
        // The old watcher must be detached before the new one replaces it, or both would reformat
        // the text.
        phoneField.removeTextChangedListener(phoneWatcher);
        String cca2 = info.cca2;
        this.phoneWatcher = new PhoneNumberFormatWatcher(cca2);
        phoneField.addTextChangedListener(phoneWatcher);
        // Re-setting the text as bare digits passes it through the new region's watcher.
        phoneField.setText(PhoneNumberUtil.normalizeDigitsOnly(phoneField.getText().toString()));
    }

    final void onForgotPasswordClick(View view) {
        showStoreInfo();
        getAuthRouter().showRecovery();
    }

    //////////////////////
    // Model Transformation

    private AuthPresenter getAuthRouter() {
        return ((AuthComponent) getActivity()).getPresenter();
    }

    private AuthView getToolbarHost() {
        return (AuthView) getActivity();
    }

    //////////////////////
    // Validation

    private boolean validateInputs() {

        boolean isValid = true;

        // No check returns early, so every invalid field shows its own error at once; a non-null
        // Validator result is the message to show.
        String phone = phoneField.getText().toString().trim();
        String password = passwordField.getText().toString();

        String phoneMsg = Validator.validateRequired(phone);
        if (phoneMsg != null) {
            phoneField.setError(phoneMsg);

            isValid = false;
        }

        // The password is checked as typed, without trimming.
        String passwordMsg = Validator.validateNotEmpty(password);
        if (passwordMsg != null) {
            passwordField.setError(passwordMsg);
            isValid = false;
        }

        return isValid;
    }

    //////////////////////
    // Business


    public void signIn() {
        if (validateInputs()) {
            // Loading and showStoreInfo() start before parsing, and a parse failure hides loading
            // again and marks the phone field.
            getToolbarHost().showLoading();

            showStoreInfo();

            String phone = phoneField.getText().toString().trim();
            try {

                String cca2 = Application.getAppComponent().getCacheRepository().getRegionCode();
                // Parsing uses the picker's region; for example, "4155550123" with "US" becomes
                // "+14155550123".
                cca2 = countryPicker.getPickedCallingCode().cca2;
                PhoneNumber phoneProto = PhoneNumberUtil.getInstance().parse(phone, cca2);
                String phoneE164Format = PhoneNumberUtil.getInstance().format(phoneProto, E164);

                String password = passwordField.getText().toString();
                // The presenter receives the E.164 number and the password as typed.
                getAuthRouter().signIn(phoneE164Format, password);
            } catch (NumberParseException e) {
                phoneField.setError(getString(R.string.phone_not_valid));
                getToolbarHost().hideLoading();
            }
        }
    }
}
