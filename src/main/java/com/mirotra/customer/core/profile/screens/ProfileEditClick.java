/*
 * Forwards a click to the address-details fragment's toggleDefault with the clicked view. The only
 * state is the final fragment reference set by the private constructor.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class ProfileEditClick implements View.OnClickListener {

    private final AddAddressDetailsFragment fragment;

    private ProfileEditClick(final AddAddressDetailsFragment profileFragment) {
        fragment = profileFragment;
    }

    public static View.OnClickListener create(final AddAddressDetailsFragment profileFragment) {
        return new ProfileEditClick(profileFragment);
    }

    @Override
    public void onClick(final View view) {
        fragment.toggleDefault(view);
    }
}
