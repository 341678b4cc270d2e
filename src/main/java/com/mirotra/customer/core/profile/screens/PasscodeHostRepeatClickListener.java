/*
 * Click listener that forwards each click, with the clicked view, to submitAddress on the
 * AddAddressDetailsFragment passed to create; it keeps only that fragment reference.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class PasscodeHostRepeatClickListener implements View.OnClickListener {

    private final AddAddressDetailsFragment fragment;

    private PasscodeHostRepeatClickListener(AddAddressDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AddAddressDetailsFragment fragment) {
        return new PasscodeHostRepeatClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.submitAddress(v);
    }
}
