/*
 * Success callback for ProfileInfoFragment.submitInfo. It passes the emitted response to
 * onInfoSaved, which restores the content view and lets the host activity return RESULT_OK.
 */
package com.mirotra.customer.core.profile.screens;

import rx.functions.Action1;

final class SubmitSuccessAction implements Action1 {
    private final ProfileInfoFragment fragment;

    private SubmitSuccessAction(ProfileInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ProfileInfoFragment fragment) {
        return new SubmitSuccessAction(fragment);
    }

    @Override
    public void call(Object object) {
        fragment.onInfoSaved(object);
    }
}
