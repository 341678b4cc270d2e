/*
 * Routes a click to the profile info fragment's submitNewInfo with the clicked view. Instances
 * come only from the static factory, since the constructor is private.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class AvatarEditClickProxy implements View.OnClickListener {

    private final ProfileInfoFragment fragment;

    private AvatarEditClickProxy(final ProfileInfoFragment profileFragment) {
        fragment = profileFragment;
    }

    public static View.OnClickListener create(final ProfileInfoFragment profileFragment) {
        return new AvatarEditClickProxy(profileFragment);
    }

    @Override
    public void onClick(final View view) {
        fragment.submitNewInfo(view);
    }
}
