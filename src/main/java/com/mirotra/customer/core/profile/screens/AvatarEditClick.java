/*
 * Routes a click to the profile info fragment's showTypeMenu with the clicked view. The listener
 * holds only that fragment, set once through the private constructor.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class AvatarEditClick implements View.OnClickListener {

    private final ProfileInfoFragment fragment;

    private AvatarEditClick(final ProfileInfoFragment profileFragment) {
        fragment = profileFragment;
    }

    public static View.OnClickListener create(final ProfileInfoFragment profileFragment) {
        return new AvatarEditClick(profileFragment);
    }

    @Override
    public void onClick(final View view) {
        fragment.showTypeMenu(view);
    }
}
