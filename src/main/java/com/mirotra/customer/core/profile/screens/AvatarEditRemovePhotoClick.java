/*
 * Forwards a click to the avatar-edit fragment's removeAvatar, which clears the pending or current
 * avatar only on screen. The profile itself changes on submit.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class AvatarEditRemovePhotoClick implements View.OnClickListener {

    private final AvatarEditFragment fragment;

    private AvatarEditRemovePhotoClick(final AvatarEditFragment avatarFragment) {
        fragment = avatarFragment;
    }

    public static View.OnClickListener create(final AvatarEditFragment avatarFragment) {
        return new AvatarEditRemovePhotoClick(avatarFragment);
    }

    @Override
    public void onClick(final View view) {
        fragment.removeAvatar(view);
    }
}
