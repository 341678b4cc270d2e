/*
 * Forwards a click on the change-from Done button to ChangeFromFragment.onDoneClick, which parses
 * the entered amount and hands it to the order view; the fragment is bound once through create.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

final class ChangeFromDoneClickListener implements View.OnClickListener {
    private final ChangeFromFragment fragment;

    private ChangeFromDoneClickListener(ChangeFromFragment changeFromFragment) {
        this.fragment = changeFromFragment;
    }

    public static View.OnClickListener create(ChangeFromFragment changeFromFragment) {
        return new ChangeFromDoneClickListener(changeFromFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onDoneClick(view);
    }
}
