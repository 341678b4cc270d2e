package com.mirotra.customer.core.profile.screens;

/**
 * Callback that passes a Throwable to the fragment's load-error display; any other argument type
 * fails the cast.
 */
final class ErrorAction
        implements rx.functions.Action1 {

    private final AddAddressDetailsFragment fragment;

    private ErrorAction(AddAddressDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the raw Action1 so it fits an untyped error callback; each call makes a new
     * instance.
     */
    public static rx.functions.Action1 create(AddAddressDetailsFragment fragment) {
        return new ErrorAction(fragment);
    }

    @Override
    public void call(Object error) {
        // A non-Throwable argument throws ClassCastException here and never reaches the fragment.
        fragment.showLoadError((Throwable) error);
    }
}
