package com.mirotra.customer.core.common.misc;

import android.view.View;

import com.squareup.picasso.Callback;

/**
 * Picasso callback that hides a placeholder view (for instance the first letter of a name) once
 * the image has loaded, and shows it again when loading fails.
 */
public class PlaceholderTarget implements Callback {
    private final View placeholder;

    public PlaceholderTarget(View placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public void onSuccess() {
        // With a null placeholder, both callbacks do nothing.
        if (placeholder != null) {
            // INVISIBLE rather than GONE keeps the placeholder's space, so the layout does not
            // shift.
            placeholder.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onError() {
        if (placeholder != null) {
            placeholder.setVisibility(View.VISIBLE);
        }
    }
}
