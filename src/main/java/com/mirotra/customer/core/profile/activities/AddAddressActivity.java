/*
 * Runs the add-or-edit address flow. loadStores picks the first fragment from the launching
 * intent's extras, and the fragments call back into this activity to move between the address
 * picker and the details form. The finished address goes back to the caller as JSON through
 * setResult. The editedAddress field is the state shared across these moves: setEditedAddress or
 * mergeEditedAddress must update it before fetchGpsLocation or reloadStores rebuild a fragment
 * from it. The fragments enable, disable or wire up a toolbar submit image that is inflated in
 * onCreate.
 */
package com.mirotra.customer.core.profile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.base.activity.DrawerOptionsActivity;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.screens.AddAddressDetailsFragment;
import com.mirotra.customer.core.profile.screens.AddAddressFragment;
import com.mirotra.customer.core.store.fetch.model.DeliveryArea;
import com.mirotra.customer.core.R;

import java.lang.reflect.Type;
import java.util.List;

import rx.functions.Action0;

public class AddAddressActivity extends DrawerOptionsActivity {
    private ImageView submitButton;
    private AddressDto editedAddress;

    /**
     * There are three cases. An "address" extra means editing: its JSON is parsed, kept as
     * editedAddress, the title changes and the details form opens directly. Any other extras are
     * read as a JSON list of delivery areas for the picker. No extras at all gives a plain picker.
     */
    @Override
    protected Fragment loadStores() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String addressString = extras.getString("address");
            if (addressString != null) {
                AddressDto address = GsonUtils.getGson().fromJson(addressString,
                        AddressDto.class);
                setEditedAddress(address);
                setTitle(getString(R.string.edit_address_label));
                return AddAddressDetailsFragment.newInstance(address);
            } else {
                final String jsonZones = extras.getString("ex_delivery_zones");
                Type t = new TypeToken<List<DeliveryArea>>() {}.getType();
                final List<DeliveryArea> listZones = GsonUtils.getGson().fromJson(jsonZones, t);
                return AddAddressFragment.newInstanceWithZones(listZones);
            }
        } else {
            return AddAddressFragment.newInstance();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The button is inflated with a null parent and added to the toolbar. It must exist before
        // enableSubmit or disableSubmit run, because they dereference it without a check;
        // showDialog does check.
        submitButton = (ImageView) LayoutInflater.from(this).inflate(R.layout.common_ui_submit_button, null);
        addToolbarButton(submitButton);
    }

    @Override
    public boolean isPasscodeEnabled() {
        return true;
    }

    /**
     * Replaces any earlier listener on the submit button. Does nothing if onCreate has not created
     * the button yet.
     */
    public void showDialog(Action0 action) {
        if (submitButton != null) {
            submitButton.setOnClickListener(ActionClickListener.create(action));
        }
    }

    static void runSubmitAction(Action0 action, View view) {
        action.call();
    }

    public void setEditedAddress(AddressDto editedAddress) {
        this.editedAddress = editedAddress;
    }

    /**
     * When an address is already being edited, only the coordinates, full address line, country,
     * state, zip and city are copied in. Its apt, details, id and default flag are kept. With
     * nothing being edited, the update becomes the edited address outright.
     */
    public void mergeEditedAddress(AddressDto updatedAddress) {
        if (editedAddress != null) {
            editedAddress.latitude = updatedAddress.latitude;
            editedAddress.longitude = updatedAddress.longitude;
            editedAddress.fullAddress = updatedAddress.fullAddress;
            editedAddress.country = updatedAddress.country;
            editedAddress.state = updatedAddress.state;
            editedAddress.zip = updatedAddress.zip;
            editedAddress.city = updatedAddress.city;
        } else {
            editedAddress = updatedAddress;
        }
    }

    /**
     * With a back stack entry, goBack pops first and the rebuilt details form fades in. Otherwise
     * the details form replaces the current fragment. Either way it is built from editedAddress,
     * so update that first.
     */
    public void fetchGpsLocation() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            goBack();
            replaceFragmentFading(AddAddressDetailsFragment.newInstance(editedAddress), false);
        } else {
            replaceFragment(AddAddressDetailsFragment.newInstance(editedAddress));
        }
    }

    /**
     * If a back stack entry exists, returning is only a pop. With an empty back stack there is
     * nothing to pop, so a picker is built pre-filled with editedAddress.
     */
    public void reloadStores() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            goBack();
        } else {
            replaceFragment(AddAddressFragment.newInstanceWithAddress(editedAddress));
        }
    }

    /**
     * Both result methods return the same thing: the address as JSON under "extra_profile_address"
     * with RESULT_OK, followed by finish.
     */
    public void returnAddressResult(AddressDto address) {
        Intent result = new Intent();
        result.putExtra("extra_profile_address", GsonUtils.getGson().toJson(address));
        setResult(RESULT_OK, result);
        finish();
    }

    public void returnNewAddressResult(AddressDto address) {
        Intent result = new Intent();
        result.putExtra("extra_profile_address", GsonUtils.getGson().toJson(address));
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Depends on the launcher copying its request code into the "requestCode" extra, because
     * startActivityForResult does not put it there. A missing extra reads as -1.
     */
    public boolean isEditRequest() {
        return (getIntent().getIntExtra("requestCode", -1)) == RequestCodes.EDIT_ADDRESS;
    }

    /**
     * Full opacity (255) plus a listener marks the button as enabled. mutate keeps the alpha
     * change from reaching other views that share the drawable's state.
     */
    public void enableSubmit(Action0 action) {
        submitButton.getDrawable().mutate().setAlpha(255);
        submitButton.invalidate();
        submitButton.setOnClickListener(CallbackClickListener.create(action));
    }

    static void runRetryAction(Action0 action, View view) {
        action.call();
    }

    /**
     * An alpha of 70 out of 255 dims the icon to about 27%, and the null listener makes taps do
     * nothing.
     */
    public void disableSubmit() {
        submitButton.getDrawable().mutate().setAlpha(70);
        submitButton.invalidate();
        submitButton.setOnClickListener(null);
    }
}
