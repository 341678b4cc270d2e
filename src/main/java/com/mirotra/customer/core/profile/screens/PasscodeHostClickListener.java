/*
 * Forwards each click on the view it is registered on to saveAndReturn of the
 * AddAddressDetailsFragment passed to create, handing over the clicked view unchanged.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class PasscodeHostClickListener implements View.OnClickListener {

    private final AddAddressDetailsFragment fragment;

    private PasscodeHostClickListener(AddAddressDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AddAddressDetailsFragment fragment) {
        return new PasscodeHostClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.saveAndReturn(v);
    }
}
