/*
 * Forwards a view click to StartScreenFragment.onPrivacyPolicyClicked with the clicked view;
 * create makes one instance per fragment, and it keeps only that fragment reference.
 */
package com.mirotra.customer.core.auth.forms;

import android.view.View;

final class FourthActionClickListener implements View.OnClickListener {
    private final StartScreenFragment fragment;

    private FourthActionClickListener(StartScreenFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StartScreenFragment fragment) {
        return new FourthActionClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onPrivacyPolicyClicked(view);
    }
}
