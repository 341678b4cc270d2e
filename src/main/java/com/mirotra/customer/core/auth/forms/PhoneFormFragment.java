/*
 * Collects a phone number to attach to an external sign-in, which is identified by a token given
 * at creation. newInstance stores the layout and the token in the arguments. onViewCreated reads
 * the token back, then sets the toolbar action, the formatting watcher and the country picker. The
 * action parses the number for the picked region and hands the E.164 form with the token to the
 * presenter's changePhone. There is no separate validation step, so any input the parser rejects,
 * including empty text, is reported on the field.
 */
package com.mirotra.customer.core.auth.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.mirotra.customer.core.auth.component.AuthComponent;
import com.mirotra.customer.core.auth.component.presenter.AuthPresenter;
import com.mirotra.customer.core.auth.component.view.AuthView;
import com.mirotra.customer.core.auth.phone.PhoneNumberFormatWatcher;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.CallingCodeInfo;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.common.views.CountryListPicker;
import com.mirotra.customer.core.R;

import static com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164;

public class PhoneFormFragment extends BaseFragment {

    EditText phoneField;
    CountryListPicker countryPicker;

    //tools
    private PhoneNumberFormatWatcher phoneWatcher;

    //args
    private String externalToken;

    /**
     * Keeping the token in the arguments lets it survive the framework recreating the fragment.
     */
    public static PhoneFormFragment newInstance(String externalToken) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f_phone_form);
        args.putString("external_token", externalToken);
        PhoneFormFragment fragment = new PhoneFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //////////////////////
    // Initialize View

    @Override
    protected void onViewReady(View root) {
        phoneField = findViewById(R.id.homephone_edit);
        countryPicker = findViewById(R.id.countryCode);
        // When hidden, the picker still supplies the region used for parsing.
        countryPicker.setVisibility(NetUtils.isHostMissing() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //configure toolbar
        getToolbarHost().resetToolbar();
        getToolbarHost().setActionButton(getString(R.string.proceed), this::onContinueClick);
        getToolbarHost().hideLoading();
        getToolbarHost().setBackButtonVisible(true);

        //configure data and actions
        Bundle args = getArguments();
        // Arguments are set only by newInstance, so a fragment created any other way has null
        // getArguments() and fails here.
        externalToken = args.getString("external_token");

        // The watcher is kept in phoneWatcher so that applyCountryCode can detach this instance.
        this.phoneWatcher = showCurrentStore();

        String countryCode = Application.getAppComponent().getCacheRepository().getRegionCode();
        countryPicker.setCodeByCca2(countryCode);
        phoneField.addTextChangedListener(phoneWatcher);

        countryPicker.setOnCodePickedListener(this::applyCountryCode);
    }

    //////////////////////
    // Actions

    final void onContinueClick(View view) {
        loadStores();
    }


    private void applyCountryCode(CallingCodeInfo info) {
        // Detaching first prevents two region watchers from formatting the same text.
        phoneField.removeTextChangedListener(phoneWatcher);
        String cca2 = info.cca2;
        this.phoneWatcher = new PhoneNumberFormatWatcher(cca2);
        phoneField.addTextChangedListener(phoneWatcher);
        // Bare digits are re-set so the new watcher reformats the whole number.
        phoneField.setText(PhoneNumberUtil.normalizeDigitsOnly(phoneField.getText().toString()));
    }

    private void loadStores() {
        // Loading is shown before parsing and hidden again only in the failure branch.
        getToolbarHost().showLoading();

        try {
            // Not trimmed; empty or non-numeric text makes parse throw NumberParseException, which
            // is handled below.
            String phone = phoneField.getText().toString();

            String cca2 = Application.getAppComponent().getCacheRepository().getRegionCode();
            cca2 = countryPicker.getPickedCallingCode().cca2;
            // For example, "4155550123" with region "US" formats to "+14155550123".
            PhoneNumber phoneProto = PhoneNumberUtil.getInstance().parse(phone, cca2);
            String phoneE164Format = PhoneNumberUtil.getInstance().format(phoneProto, E164);

            // The E.164 string is both the login and the contact; the external token goes last.
            getAuthRouter().changePhone(phoneE164Format, phoneE164Format, externalToken);
        } catch (NumberParseException e) {
            phoneField.setError(getString(R.string.phone_not_valid));
            getToolbarHost().hideLoading();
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
