/*
 * Immutable holder that pairs a button label with an RxJava action taking a DialogInterface. Both
 * values are set once in the constructor and exposed through getters.
 */
package com.mirotra.customer.core.common.misc;

import android.content.DialogInterface;

import rx.functions.Action1;

public class DialogButton {
    public Action1<DialogInterface> getListener() {
        return listener;
    }

    private final Action1<DialogInterface> listener;

    public String getLabel() {
        return label;
    }

    private final String label;

    public DialogButton(final String label, final Action1<DialogInterface> listener) {
        this.label = label;
        this.listener = listener;
    }
}
