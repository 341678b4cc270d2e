/*
 * Used on the existing-entry path of ProfileInfoFragment; each click calls saveExistingInfo, which
 * sends an update for the entry parsed from the intent.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class ExistingInfoClickListener implements View.OnClickListener {
    private final ProfileInfoFragment fragment;

    private ExistingInfoClickListener(ProfileInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ProfileInfoFragment fragment) {
        return new ExistingInfoClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.saveExistingInfo(v);
    }
}
