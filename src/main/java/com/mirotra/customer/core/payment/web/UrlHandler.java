/*
 * Base for payment-page URL checks. Subclasses report through the shared listener, and handleUrl
 * returns true when it took the URL.
 */
package com.mirotra.customer.core.payment.web;

public abstract class UrlHandler {

    protected PaymentResultListener listener;

    public UrlHandler(PaymentResultListener listener) {
        this.listener = listener;
    }

    abstract public boolean handleUrl(String url);

    abstract public void onUrlLoaded(String url);
}
