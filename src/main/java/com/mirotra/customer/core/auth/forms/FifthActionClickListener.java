/*
 * Turns a view click into a call to StartScreenFragment.onTermsClicked and passes the clicked view
 * on; the listener keeps only a final reference to that fragment.
 */
package com.mirotra.customer.core.auth.forms;

import android.view.View;

final class FifthActionClickListener implements View.OnClickListener {
    private final StartScreenFragment fragment;

    private FifthActionClickListener(StartScreenFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StartScreenFragment fragment) {
        return new FifthActionClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onTermsClicked(view);
    }
}
