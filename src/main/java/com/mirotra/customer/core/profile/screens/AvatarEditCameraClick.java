/*
 * Forwards a click to the avatar-edit fragment's onAvatarEdit, so any view bound with this
 * listener starts a camera capture and passes the clicked view along.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class AvatarEditCameraClick implements View.OnClickListener {

    private final AvatarEditFragment fragment;

    private AvatarEditCameraClick(final AvatarEditFragment avatarFragment) {
        fragment = avatarFragment;
    }

    public static View.OnClickListener create(final AvatarEditFragment avatarFragment) {
        return new AvatarEditCameraClick(avatarFragment);
    }

    @Override
    public void onClick(final View view) {
        fragment.onAvatarEdit(view);
    }
}
