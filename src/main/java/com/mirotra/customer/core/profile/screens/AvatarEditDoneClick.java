/*
 * Turns a click into the avatar-edit fragment's submitAvatar, which resolves the chosen avatar
 * source and finishes the host activity with the resulting image id.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class AvatarEditDoneClick implements View.OnClickListener {

    private final AvatarEditFragment fragment;

    private AvatarEditDoneClick(final AvatarEditFragment avatarFragment) {
        fragment = avatarFragment;
    }

    public static View.OnClickListener create(final AvatarEditFragment avatarFragment) {
        return new AvatarEditDoneClick(avatarFragment);
    }

    @Override
    public void onClick(final View view) {
        fragment.submitAvatar(view);
    }
}
