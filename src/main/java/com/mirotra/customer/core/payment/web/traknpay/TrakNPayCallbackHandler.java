/*
 * Detects a finished payment only after a page loads. handleUrl never takes a URL, and onUrlLoaded
 * calls loadStores when the URL has the gateway prefix and ends with the response path. No failure
 * is reported.
 */
package com.mirotra.customer.core.payment.web.traknpay;

import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.web.UrlHandler;

public class TrakNPayCallbackHandler extends UrlHandler {

    public TrakNPayCallbackHandler(PaymentResultListener listener) {
        super(listener);
    }

    @Override
    public boolean handleUrl(String url) {
        return false;
    }

    @Override
    public void onUrlLoaded(String url) {
        if (url.startsWith("https://biz.traknpay.in/") && url.endsWith("paymentseamlessresponse")) {
            listener.loadStores();
        }
    }
}
