/*
 * Forwards a view click to StartScreenFragment.onFacebookClicked with the clicked view; each
 * instance, made through create, is tied to one fragment held in a final field.
 */
package com.mirotra.customer.core.auth.forms;

import android.view.View;

final class ThirdActionClickListener implements View.OnClickListener {
    private final StartScreenFragment fragment;

    private ThirdActionClickListener(StartScreenFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StartScreenFragment fragment) {
        return new ThirdActionClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onFacebookClicked(view);
    }
}
