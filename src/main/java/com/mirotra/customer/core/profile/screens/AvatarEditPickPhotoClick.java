/*
 * Forwards a click to the avatar-edit fragment's onPickPhoto. That handler either requests
 * storage-read permission or opens the photo picker.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class AvatarEditPickPhotoClick implements View.OnClickListener {

    private final AvatarEditFragment fragment;

    private AvatarEditPickPhotoClick(final AvatarEditFragment avatarFragment) {
        fragment = avatarFragment;
    }

    public static View.OnClickListener create(final AvatarEditFragment avatarFragment) {
        return new AvatarEditPickPhotoClick(avatarFragment);
    }

    @Override
    public void onClick(final View view) {
        fragment.onPickPhoto(view);
    }
}
