/*
 * Success callback for ProfileInfoFragment.updateInfo. It passes the emitted response to
 * onInfoUpdated, which restores the content view and lets the host activity return RESULT_OK.
 */
package com.mirotra.customer.core.profile.screens;

import rx.functions.Action1;

final class UpdateSuccessAction implements Action1 {
    private final ProfileInfoFragment fragment;

    private UpdateSuccessAction(ProfileInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ProfileInfoFragment fragment) {
        return new UpdateSuccessAction(fragment);
    }

    @Override
    public void call(Object object) {
        fragment.onInfoUpdated(object);
    }
}
