/*
 * Deferred task that ExternalWebFragment.onViewCreated posts with a 300 ms delay; when it runs, it
 * asks the fragment to load its stored URL.
 */
package com.mirotra.customer.core.auth.forms;

final class LoadUrlRunnable implements Runnable {
    private final ExternalWebFragment fragment;

    private LoadUrlRunnable(ExternalWebFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ExternalWebFragment fragment) {
        return new LoadUrlRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.loadUrl();
    }
}
