/*
 * Forwards each click, together with the clicked view, to AddCardFragment.onSaveClicked, and holds
 * a reference to that fragment for as long as the listener lives.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class FieldClickListenerB implements View.OnClickListener {
    private final AddCardFragment fragment;

    private FieldClickListenerB(AddCardFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AddCardFragment fragment) {
        return new FieldClickListenerB(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onSaveClicked(v);
    }
}
