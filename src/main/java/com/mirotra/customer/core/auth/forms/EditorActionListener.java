/*
 * Routes keyboard editor actions from the code field to VerifyPhoneFragment.onEditorAction and
 * returns its result. True tells the platform the action was consumed, which the fragment does
 * only for IME_ACTION_GO.
 */
package com.mirotra.customer.core.auth.forms;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    private final VerifyPhoneFragment fragment;

    private EditorActionListener(VerifyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    public static TextView.OnEditorActionListener create(VerifyPhoneFragment fragment) {
        return new EditorActionListener(fragment);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return fragment.onEditorAction(textView, actionId, event);
    }
}
