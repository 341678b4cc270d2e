/*
 * Error callback for ProfileInfoFragment.submitInfo. It casts the emitted object to Throwable and
 * passes it to showSubmitError, which restores the content view and shows a dialog.
 */
package com.mirotra.customer.core.profile.screens;

import rx.functions.Action1;

final class SubmitErrorAction implements Action1 {
    private final ProfileInfoFragment fragment;

    private SubmitErrorAction(ProfileInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ProfileInfoFragment fragment) {
        return new SubmitErrorAction(fragment);
    }

    @Override
    public void call(Object object) {
        fragment.showSubmitError((Throwable) object);
    }
}
