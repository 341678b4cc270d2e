/*
 * Passes a view click, with the clicked view, to StartScreenFragment.onSignInClicked; the listener
 * holds nothing but a final reference to the fragment it was created for.
 */
package com.mirotra.customer.core.auth.forms;

import android.view.View;

final class FirstActionClickListener implements View.OnClickListener {
    private final StartScreenFragment fragment;

    private FirstActionClickListener(StartScreenFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StartScreenFragment fragment) {
        return new FirstActionClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSignInClicked(view);
    }
}
