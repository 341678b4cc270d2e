/*
 * Click listener that routes each click to updateAddress on the AddAddressDetailsFragment given to
 * create, passing the clicked view; the private constructor leaves create as the only factory.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class PasscodeHostEditClickListener implements View.OnClickListener {

    private final AddAddressDetailsFragment fragment;

    private PasscodeHostEditClickListener(AddAddressDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AddAddressDetailsFragment fragment) {
        return new PasscodeHostEditClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.updateAddress(v);
    }
}
