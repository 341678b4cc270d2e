/*
 * Forwards each click, together with the clicked view, to AddCardFragment.openTitleSpinner, and
 * holds a reference to that fragment for as long as the listener lives.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class FieldClickListenerC implements View.OnClickListener {
    private final AddCardFragment fragment;

    private FieldClickListenerC(AddCardFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AddCardFragment fragment) {
        return new FieldClickListenerC(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.openTitleSpinner(v);
    }
}
