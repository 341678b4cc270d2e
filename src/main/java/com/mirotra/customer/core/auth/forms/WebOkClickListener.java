/*
 * Forwards clicks on the external web screen's OK button to ExternalWebFragment.onOkClicked, which
 * leaves the screen through the activity's back navigation.
 */
package com.mirotra.customer.core.auth.forms;

import android.view.View;

final class WebOkClickListener implements View.OnClickListener {
    private final ExternalWebFragment fragment;

    private WebOkClickListener(ExternalWebFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ExternalWebFragment fragment) {
        return new WebOkClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onOkClicked(view);
    }
}
