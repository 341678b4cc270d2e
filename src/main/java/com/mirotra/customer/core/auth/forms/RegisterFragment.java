/*
 * Registers a new account from an email, password, phone number, first name and last name.
 * onViewReady binds the fields, and onViewCreated sets the toolbar's register action, attaches the
 * watcher from showCurrentStore() and prefills the phone from the presenter's auth state. The
 * action checks all fields, converts the phone to E.164 for the picked region and passes
 * everything to the presenter's signUp. If parsing fails, an error is shown on the phone field
 * instead. The host activity must implement both AuthComponent and AuthView.
 */
package com.mirotra.customer.core.auth.forms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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

public class RegisterFragment extends BaseFragment {

    EditText emailField;
    EditText passwordField;
    EditText phoneField;
    EditText firstNameField;
    EditText lastNameField;
    /**
     * Shown only when NetUtils.isHostMissing() is true, yet always the source of the parsing
     * region.
     */
    CountryListPicker countryPicker;

    //tools
    private PhoneNumberFormatWatcher phoneWatcher;


    /**
     * The layout resource travels in the fragment arguments under "layoutIdArg".
     */
    public static Fragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.auth_f_register);
        fragment.setArguments(bundle);
        return fragment;
    }

    //////////////////////
    // Initialize View

    @Override
    protected void onViewReady(View root) {
        emailField = findViewById(R.id.email_edit);
        passwordField = findViewById(R.id.password_edit);
        phoneField = findViewById(R.id.homephone_edit);
        firstNameField = findViewById(R.id.firstName_edit);
        lastNameField = findViewById(R.id.lastName_edit);
        countryPicker = findViewById(R.id.countryCode);
        countryPicker.setVisibility(NetUtils.isHostMissing() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //configure toolbar
        getToolbarHost().resetToolbar();
        getToolbarHost().setActionButton(getString(R.string.register_button), this::onRegisterClick);
        getToolbarHost().hideLoading();
        getToolbarHost().setBackButtonVisible(true);

        //configure data and actions
        this.phoneWatcher = showCurrentStore();

        String countryCode = Application.getAppComponent().getCacheRepository().getRegionCode();
        countryPicker.setCodeByCca2(countryCode);
        phoneField.addTextChangedListener(phoneWatcher);

        countryPicker.setOnCodePickedListener(this::applyCountryCode);

        // With a saved auth state, the phone is prefilled either raw or, when the host is missing,
        // split into a region and national digits.
        FullName state = getAuthRouter().getAuthState();
        if (state != null) {
            if (!NetUtils.isHostMissing()) {
                phoneField.setText(state.getDisplayName());
            } else{
                try {
                    // With a null region only '+'-prefixed numbers parse; "+14155550123" gives
                    // region "US" and the text "(415) 555-0123".
                    PhoneNumber numberProto = PhoneNumberUtil.getInstance().parse(state.getDisplayName(), null);
                    String country = PhoneNumberUtil.getInstance().getRegionCodeForNumber(numberProto);
                    countryPicker.setCodeByCca2(country);
                    String phoneNumber = PhoneNumberUtil.getInstance().format(numberProto, NATIONAL);
                    phoneField.setText(phoneNumber);
                } catch (NumberParseException e) {
                    // A saved number that does not parse is only logged, and the cached region
                    // stays selected.
                    Logger.logException(e);
                }
            }
        }
    }

    //////////////////////
    // Actions

    final void onRegisterClick(View view) {
        submitRegistration();
    }

    private void applyCountryCode(CallingCodeInfo info) {
        // The old watcher comes off first so that only one region formats the field.
        phoneField.removeTextChangedListener(phoneWatcher);
        String cca2 = info.cca2;
        this.phoneWatcher = new PhoneNumberFormatWatcher(cca2);
        phoneField.addTextChangedListener(phoneWatcher);
        // Re-setting bare digits runs the full number through the newly attached watcher.
        phoneField.setText(PhoneNumberUtil.normalizeDigitsOnly(phoneField.getText().toString()));
    }

    //////////////////////
    // Validation

    private boolean validateInputs() {

        // No check returns early, so all invalid fields are flagged in one pass; each Validator
        // call returns a message or null.
        boolean isValid = true;

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        // The phone is not trimmed here, and emptiness is its only check before parsing.
        String phone = phoneField.getText().toString();
        String firstName = firstNameField.getText().toString();

        String phoneMsg = Validator.validateNotEmpty(phone);
        if (phoneMsg != null) {
            phoneField.setError(phoneMsg);
            isValid = false;
        }

        // Email is optional; validate it only when entered
        if (!TextUtils.isEmpty(email)) {

            // Check that email is valid
            String emailMsg = Validator.validateEmail(email);
            if (emailMsg != null) {
                emailField.setError(emailMsg);
                isValid = false;
            }
        }

        // The password must pass validatePassword, while the last name is never checked and may be
        // empty.
        String passwordMsg = Validator.validatePassword(password);
        if (passwordMsg != null) {
            passwordField.setError(passwordMsg);
            isValid = false;
        }

        String nameMsg = Validator.validateNotEmpty(firstName);
        if (nameMsg != null) {
            firstNameField.setError(nameMsg);
            isValid = false;
        }

        return isValid;
    }

    //////////////////////
    // Business

    void submitRegistration() {

        if (validateInputs()) {

            // Loading and showStoreInfo() come before parsing; on a parse failure loading is
            // hidden and the phone field is marked.
            getToolbarHost().showLoading();

            showStoreInfo();

            String email = emailField.getText().toString();
            String password = passwordField.getText().toString();
            String phone = phoneField.getText().toString();

            try {
                String cca2 = Application.getAppComponent().getCacheRepository().getRegionCode();
                // Parsing uses the picker's region; "4155550123" with "US" becomes "+14155550123".
                cca2 = countryPicker.getPickedCallingCode().cca2;
                PhoneNumber phoneProto = PhoneNumberUtil.getInstance().parse(phone, cca2);
                String phoneE164Format = PhoneNumberUtil.getInstance().format(phoneProto, E164);
                String firstName = firstNameField.getText().toString();
                String lastName = this.lastNameField.getText().toString();
                // The email is passed even when empty, since validation allows it to be blank.
                getAuthRouter().signUp(email, password, phoneE164Format, firstName, lastName);
            } catch (NumberParseException e) {
                phoneField.setError(getString(R.string.phone_not_valid));
                getToolbarHost().hideLoading();
            }
        }
    }

    //////////////////////
    // Model Transformation

    private AuthPresenter getAuthRouter() {
        return ((AuthComponent) getActivity()).getPresenter();
    }

    private AuthView getToolbarHost() {
        return ((AuthView) getActivity());
    }
}
