/*
 * Shows one address in an editable form and sends it to the profile service, as a new address or
 * as an update depending on the host's isEditRequest. The address arrives as JSON in the arguments
 * and fills the fields in onViewCreated. Its coordinates, full address line and id cannot be
 * edited on the form, so they are kept aside. Saving validates country and city, rebuilds an
 * AddressDto from the fields, and callback objects report the outcome. A not-verified-contact
 * error opens a verification dialog, and a successful result from it retries creation.
 */
package com.mirotra.customer.core.profile.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Validator;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.network.errors.PosErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.order.details.OrderPresenter;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.R;

public class AddAddressDetailsFragment extends BaseFragment {
    private TextView fullAddressView;
    private EditText countryField;
    private EditText stateField;
    private EditText cityField;
    private EditText zipField;
    private EditText aptField;
    private EditText commentField;
    private SwitchCompat defaultSwitch;
    /**
     * Coordinates of the incoming address. Stays null when latitude or longitude is missing, and
     * is passed unchanged into every rebuilt address.
     */
    private PosLocation location;
    private AddressDto address;
    /**
     * The incoming addressId, put back onto the outgoing DTO on update.
     */
    private String originalAddressLine;
    /**
     * The incoming fullAddress text. It is shown read-only and reused unchanged in
     * buildAddressFromFields.
     */
    private String ownerName;
    /**
     * Non-null only from the moment showSaveError opens the verification dialog until
     * onActivityResult dismisses it.
     */
    private OrderPresenter verifyDialog;

    /**
     * The layout id and the address JSON travel in the arguments, which Android keeps across
     * fragment recreation; onViewCreated parses the address back.
     */
    public static AddAddressDetailsFragment newInstance(AddressDto address) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_add_address_details);
        args.putString("address", GsonUtils.getGson().toJson(address));
        AddAddressDetailsFragment fragment = new AddAddressDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casts the host activity, so this fragment works only inside AddAddressActivity; any other
     * host throws ClassCastException.
     */
    public AddAddressActivity loadStores() {
        return (AddAddressActivity) getActivity();
    }

    @Override
    protected void onViewReady(View rootView) {
        fullAddressView = (TextView) findViewById2(R.id.profile_fullAddress);
        countryField = (EditText) findViewById2(R.id.profile_addressCountry);
        stateField = (EditText) findViewById2(R.id.profile_addressState);
        cityField = (EditText) findViewById2(R.id.profile_addressCity);
        zipField = (EditText) findViewById2(R.id.profile_addressZip);
        aptField = (EditText) findViewById2(R.id.profile_addressApt);
        commentField = (EditText) findViewById2(R.id.profile_addressComment);
        defaultSwitch = (SwitchCompat) findViewById2(R.id.profile_defaultSwitch);

        bindClickListener(R.id.profile_defaultRow, ProfileEditClick.create(this));

        bindClickListener(R.id.profile_fullAddress, PasscodeHostClickListener.create(this));

        // The save button's listener is chosen once, based on whether the host was opened for
        // editing.
        if (loadStores().isEditRequest()) {
            bindClickListener(R.id.profile_saveAddress, PasscodeHostEditClickListener.create(this));
        } else {
            bindClickListener(R.id.profile_saveAddress, PasscodeHostRepeatClickListener.create(this));
        }
    }

    final void toggleDefault(View view) {
        defaultSwitch.setChecked(!defaultSwitch.isChecked());
    }

    /**
     * Hands the parsed original address to the activity, not the field edits, so a picker rebuilt
     * by reloadStores starts from it.
     */
    final void saveAndReturn(View view) {
        loadStores().setEditedAddress(address);
        loadStores().reloadStores();
    }

    void updateAddress(View view) {
        sendAddressUpdate();
    }

    void submitAddress(View view) {
        sendNewAddress();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsTracker.logStartPage("mirotra.customer.profile.addresses.add");

        // With no arguments or no address, the form stays empty and location, ownerName and
        // originalAddressLine stay null.
        final Bundle args = getArguments();
        if (args != null) {
            final String jsonAddress = args.getString("address");
            if (jsonAddress != null) {
                final AddressDto address = GsonUtils.getGson().fromJson(jsonAddress, AddressDto.class);
                this.address = address;
                originalAddressLine = this.address.addressId;
                ownerName = this.address.fullAddress;
                fullAddressView.setText(ownerName);
                countryField.setText(this.address.country);
                stateField.setText(this.address.state);
                zipField.setText(this.address.zip);
                cityField.setText(this.address.city);
                aptField.setText(this.address.apt);
                commentField.setText(this.address.details);
                defaultSwitch.setChecked(this.address.isDefault());
                // Both coordinates are needed; if only one is present, no location is kept.
                if (this.address.longitude != null && this.address.latitude != null) {
                    this.location = new PosLocation(this.address.latitude, this.address.longitude);
                }

                // The toolbar submit action differs between edit and add, like the save button
                // choice in onViewReady.
                if (loadStores().isEditRequest()) {
                    loadStores().showDialog(PasscodeHostCompleteAction.create(this));
                } else {
                    loadStores().showDialog(PasscodeHostCancelAction.create(this));
                }
            }
        }
        showStoreInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        showStoreInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for CONTACT_VERIFY matters. The dialog is dismissed if it is still held
        // and the view exists, then creation is retried with the current field values.
        if (requestCode == RequestCodes.CONTACT_VERIFY && resultCode == Activity.RESULT_OK) {
            if (verifyDialog != null && getView() != null) {
                verifyDialog.dismiss();
                verifyDialog = null;
            }
            sendNewAddress();
        }
    }

    final void sendNewAddress() {
        // Nothing is sent when validation fails, and the field errors are already showing. The two
        // subscribed callback objects receive the result or the error.
        if (validateFields()) {
            final AddressDto address = buildAddressFromFields();
            Application.getAppComponent().getProfileEdit().createAddress(address)
                    .subscribe(PasscodeHostResultCallback.create(this), PasscodeHostErrorCallback.create(this));
        }
    }

    void returnCreatedAddress(AddressDto address) {
        loadStores().returnAddressResult(address);
    }

    /**
     * Only the not-verified error opens the verification dialog; any other error is shown in an
     * error dialog.
     */
    void showSaveError(Throwable error) {
        if (error instanceof PosErrorContainer) {
            if (((PosErrorContainer) error).hasError(PosErrorCode.CONTACT_NOT_VERIFIED)) {
                Logger.logDebug("error");
                // The dialog targets this fragment with CONTACT_VERIFY, so its result arrives in
                // onActivityResult, which retries sendNewAddress.
                verifyDialog = OrderPresenter.newInstance();
                verifyDialog.setTargetFragment(this, RequestCodes.CONTACT_VERIFY);
                verifyDialog.show(getFragmentManager(), "verifyFragment");
                showDialogFragment(verifyDialog);
            } else {
                showDialog(ApiClient.createErrorDialogIfActive(error, this));
            }
        } else {
            showDialog(ApiClient.createErrorDialogIfActive(error, this));
        }
    }

    /**
     * Both fields are checked even when the first one fails, so every error shows at once. A null
     * message from Validator means the value passed.
     */
    private boolean validateFields() {
        boolean isValid = true;
        final String country = countryField.getText().toString();
        final String city = cityField.getText().toString();

        String countryError = Validator.validateNotEmpty(country);
        if (countryError != null) {
            isValid = false;
            countryField.setError(countryError);
        }

        String cityError = Validator.validateNotEmpty(city);
        if (cityError != null) {
            isValid = false;
            cityField.setError(cityError);
        }
        return isValid;
    }

    final void sendAddressUpdate() {
        if (validateFields()) {
            final AddressDto address = buildAddressFromFields();
            // The constructor used in buildAddressFromFields is given no id, so the original one
            // is put back here. With no original id, the address is sent without one.
            if (originalAddressLine != null) {
                address.addressId = originalAddressLine;
            }
            Application.getAppComponent().getProfileEdit().updateAddress(address)
                    .subscribe(PasscodeHostStatusCallback.create(this), ErrorAction.create(this));
        }
    }

    /**
     * Creation uses returnAddressResult and updates use returnNewAddressResult; both send the
     * address back the same way.
     */
    void returnUpdatedAddress(AddressDto address) {
        loadStores().returnNewAddressResult(address);
    }

    void showLoadError(Throwable error) {
        showDialog(ApiClient.createErrorDialogIfActive(error, this));
    }

    @NonNull
    private AddressDto buildAddressFromFields() {
        final String apt = aptField.getText().toString();
        final String country = countryField.getText().toString();
        final String state = stateField.getText().toString();
        final String city = cityField.getText().toString();
        final String zip = zipField.getText().toString();
        final String comment = commentField.getText().toString();
        final Boolean isDefault = defaultSwitch.isChecked();
        return new AddressDto(this.location, ownerName, apt, comment, country, state, city, zip, isDefault);
    }
}
