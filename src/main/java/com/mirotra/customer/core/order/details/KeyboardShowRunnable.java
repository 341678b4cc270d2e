/*
 * Captures a context and an EditText so that the static OrderPresenter.showKeyboard call can be
 * passed around as a Runnable; nothing happens until run is called, and each run repeats the same
 * call.
 */
package com.mirotra.customer.core.order.details;

import android.content.Context;
import android.widget.EditText;

final class KeyboardShowRunnable implements Runnable {
    private final Context context;
    private final EditText editText;

    private KeyboardShowRunnable(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    public static Runnable create(Context context, EditText editText) {
        return new KeyboardShowRunnable(context, editText);
    }

    @Override
    public void run() {
        OrderPresenter.showKeyboard(this.context, this.editText);
    }
}
