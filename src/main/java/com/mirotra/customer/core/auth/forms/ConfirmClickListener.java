/*
 * Adapts a view click into a call to VerifyPhoneFragment.onConfirmClicked, so the fragment's
 * action button gets a listener that submits the entered code.
 */
package com.mirotra.customer.core.auth.forms;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private final VerifyPhoneFragment fragment;

    private ConfirmClickListener(VerifyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(VerifyPhoneFragment fragment) {
        return new ConfirmClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onConfirmClicked(view);
    }
}
