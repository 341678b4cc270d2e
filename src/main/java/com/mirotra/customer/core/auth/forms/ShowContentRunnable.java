/*
 * Delayed task that ExternalWebViewClient.onPageFinished posts 100 ms after the last page of a
 * load finishes. Running it asks the client to swap the loading cover for the content.
 */
package com.mirotra.customer.core.auth.forms;

import com.mirotra.customer.core.auth.forms.ExternalWebFragment.ExternalWebViewClient;

final class ShowContentRunnable implements Runnable {
    private final ExternalWebViewClient client;

    private ShowContentRunnable(ExternalWebViewClient client) {
        this.client = client;
    }

    public static Runnable create(ExternalWebViewClient client) {
        return new ShowContentRunnable(client);
    }

    @Override
    public void run() {
        client.showContent();
    }
}
