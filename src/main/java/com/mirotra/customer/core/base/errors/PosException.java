package com.mirotra.customer.core.base.errors;

import android.support.annotation.StringRes;

/**
 * An app-side error that already knows how to present itself: a title and a message, both string
 * resources. Unchecked, so it can travel through Rx streams and be thrown from callbacks.
 */
public class PosException extends RuntimeException {

    @StringRes
    private final int titleRes;
    @StringRes
    private final int messageRes;

    /**
     * Nothing is passed to RuntimeException, so getMessage() returns null; the text exists only as
     * the two resource ids, resolved later with a Context.
     */
    public PosException(@StringRes int titleRes, @StringRes int messageRes) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    @StringRes
    public int getMessageRes() {
        return messageRes;
    }
}
