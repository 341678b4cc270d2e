/*
 * Bridges Android's three-callback TextWatcher to a one-method listener. Only onTextChanged is
 * forwarded, with the watched EditText, so one listener can serve several fields and tell them
 * apart by view.
 */
package com.mirotra.customer.core.common.views;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A TextWatcher that reports only the changed text, together with the field it belongs to.
 */
public class TextWatcherAdapter implements TextWatcher {

    private final EditText view;
    private final TextWatcherListener listener;

    public TextWatcherAdapter(EditText view, TextWatcherListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s holds the field's whole text after the change, not just the typed part, and toString
        // hands the listener a String snapshot of it.
        listener.onTextChanged(view, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface TextWatcherListener {
        void onTextChanged(@NonNull EditText view, String text);
    }
}
