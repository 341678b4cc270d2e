/*
 * Error callback for ProfileInfoFragment.updateInfo. It casts the emitted object to Throwable and
 * passes it to showUpdateError, which restores the content view and shows a dialog.
 */
package com.mirotra.customer.core.profile.screens;

import rx.functions.Action1;

final class UpdateErrorAction implements Action1 {
    private final ProfileInfoFragment fragment;

    private UpdateErrorAction(ProfileInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ProfileInfoFragment fragment) {
        return new UpdateErrorAction(fragment);
    }

    @Override
    public void call(Object object) {
        fragment.showUpdateError((Throwable) object);
    }
}
