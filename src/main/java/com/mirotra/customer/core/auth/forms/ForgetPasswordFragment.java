/*
 * Lets a user request a password-recovery code for a phone number. The host activity must
 * implement AuthComponent, which supplies the AuthPresenter that navigates and sends the code, and
 * AuthView, which owns the toolbar action button and the loading indicator. onViewReady binds the
 * views, and onViewCreated wires the toolbar, the formatting watcher and the country picker, then
 * prefills the number from the presenter's auth state. Tapping the toolbar action asks for
 * RECEIVE_SMS if it is not yet held. Once that dialog returns, or at once if the permission is
 * held, the number is checked, converted to E.164 and passed to sendCode.
 */
package com.mirotra.customer.core.auth.forms;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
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
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Validator;
import com.mirotra.customer.core.common.misc.CallingCodeInfo;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.common.views.CountryListPicker;
import com.mirotra.customer.core.R;

import static android.Manifest.permission.RECEIVE_SMS;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164;
import static com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL;

public class ForgetPasswordFragment extends BaseFragment {

    /**
     * Shown only when NetUtils.isHostMissing() is true, but its picked region is used to parse the
     * number in every case.
     */
    CountryListPicker countryPicker;
    TextView phoneField;

    //tools
    private PhoneNumberFormatWatcher phoneWatcher;


    /**
     * The layout resource travels in the fragment arguments under "layoutIdArg".
     */
    public static Fragment newInstance() {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.auth_f_forget_password);
        fragment.setArguments(bundle);
        return fragment;
    }

    //////////////////////
    // Initialize View

    @Override
    protected void onViewReady(View root) {
        phoneField = findViewById(R.id.homephone_edit);
        countryPicker = findViewById(R.id.countryCode);
        // When hidden, the picker still holds the region set in onViewCreated, and sending reads
        // that region.
        countryPicker.setVisibility(NetUtils.isHostMissing() ? View.VISIBLE : View.GONE);
        bindClickListener(R.id.auth_alreadyHaveResetCode, this::onAlreadyHaveResetCodeClick);
    }

    final void onAlreadyHaveResetCodeClick(View view) {
        // Skips sending a new code and leaves navigation to the presenter's showMain().
        getAuthRouter().showMain();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Depends on phoneField and countryPicker already having been bound in onViewReady.
        super.onViewCreated(view, savedInstanceState);

        //configure toolbar
        getToolbarHost().resetToolbar();
        getToolbarHost().setActionButton(getString(R.string.recovery_button), this::onRecoveryClick);
        getToolbarHost().hideLoading();
        getToolbarHost().setBackButtonVisible(true);

        //configure data and actions
        this.phoneWatcher = showCurrentStore();

        // The default region comes from the cached region code; the saved auth state below may
        // replace it.
        String countryCode = Application.getAppComponent().getCacheRepository().getRegionCode();
        countryPicker.setCodeByCca2(countryCode);
        phoneField.addTextChangedListener(phoneWatcher);

        countryPicker.setOnCodePickedListener(this::applyCountryCode);

        // With a saved auth state the number is prefilled, either as the raw display name or, when
        // the host is missing, split into a region and national digits.
        FullName state = getAuthRouter().getAuthState();
        if (state != null) {
            if (!NetUtils.isHostMissing()) {
                phoneField.setText(state.getDisplayName());
            } else {
                try {
                    // A null default region means only numbers in international form with a
                    // leading '+' parse; for example, "+14155550123" yields region "US" and the
                    // national text "(415) 555-0123".
                    PhoneNumber numberProto = PhoneNumberUtil.getInstance().parse(state.getDisplayName(), null);
                    String country = PhoneNumberUtil.getInstance().getRegionCodeForNumber(numberProto);
                    countryPicker.setCodeByCca2(country);
                    String phoneNumber = PhoneNumberUtil.getInstance().format(numberProto, NATIONAL);
                    phoneField.setText(phoneNumber);
                } catch (NumberParseException e) {
                    // An unparsable saved number is only logged, so the field stays empty and the
                    // cached region stays picked.
                    Logger.logException(e);
                }
            }
        }

    }

    //////////////////////
    // Actions

    final void onRecoveryClick(View view) {
        startRecovery();
    }

    private void applyCountryCode(CallingCodeInfo info) {
        // The old watcher must come off first, or two formatters for different regions would both
        // rewrite the text.
        phoneField.removeTextChangedListener(phoneWatcher);
        String cca2 = info.cca2;
        this.phoneWatcher = new PhoneNumberFormatWatcher(cca2);
        phoneField.addTextChangedListener(phoneWatcher);
        // Re-setting the text as bare digits, for example "(415) 555-0123" becoming "4155550123",
        // passes the whole string through the newly attached watcher.
        phoneField.setText(PhoneNumberUtil.normalizeDigitsOnly(phoneField.getText().toString()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] result) {
        super.onRequestPermissionsResult(requestCode, permissions, result);
        // The grant result is not read, so sending goes ahead once the dialog closes, whatever the
        // user chose.
        if (requestCode == RequestCodes.RECEIVE_SMS_REQUEST) {
            sendRecoveryCode();
        }
    }

    //////////////////////
    // Validation

    private boolean validatePhone(String phone) {

        boolean isValid = true;

        // Validator returns a message on failure and null on success; only presence is checked
        // here, and the format is checked by parsing in sendRecoveryCode.
        String phoneMsg = Validator.validateRequired(phone);
        if (phoneMsg != null) {
            phoneField.setError(phoneMsg);

            isValid = false;
        }

        return isValid;
    }

    //////////////////////
    // Business

    void startRecovery() {
        requestSmsPermission();
    }

    private void requestSmsPermission() {
        // When the permission is missing, sending waits for onRequestPermissionsResult with
        // RECEIVE_SMS_REQUEST.
        if (ActivityCompat.checkSelfPermission(getContext(), RECEIVE_SMS) != PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{RECEIVE_SMS}, RequestCodes.RECEIVE_SMS_REQUEST);
        } else {
            sendRecoveryCode();
        }
    }

    private void sendRecoveryCode() {
        final String phone = phoneField.getText().toString().trim();
        String cca2 = Application.getAppComponent().getCacheRepository().getRegionCode();
        if (validatePhone(phone)) {
            try {
                // The region used for parsing is the picker's selection; with "US", "4155550123"
                // formats to "+14155550123".
                cca2 = countryPicker.getPickedCallingCode().cca2;
                PhoneNumber phoneProto = PhoneNumberUtil.getInstance().parse(phone, cca2);
                String phoneE164Format = PhoneNumberUtil.getInstance().format(phoneProto, E164);

                getToolbarHost().showLoading();

                showStoreInfo();

                // The presenter receives the number in E.164 form.
                getAuthRouter().sendCode(phoneE164Format);
            } catch (NumberParseException e) {
                // A number that does not parse for the picked region is flagged on the field, and
                // nothing is sent.
                phoneField.setError(getString(R.string.phone_not_valid));
                getToolbarHost().hideLoading();
            }
        }
    }

    private AuthPresenter getAuthRouter(){
        // Throws ClassCastException if the host activity does not implement AuthComponent, and
        // fails while detached because getActivity() returns null.
        return ((AuthComponent) getActivity()).getPresenter();
    }

    private AuthView getToolbarHost() {
        // The same host activity must also implement AuthView.
        return ((AuthView) getActivity());
    }
}
