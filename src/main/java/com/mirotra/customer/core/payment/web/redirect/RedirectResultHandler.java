/*
 * Turns a redirect to the payment host into a result. A path containing paymentSuccess calls
 * loadStores, and one containing paymentFailure calls onFailure; both return true. Empty URLs,
 * other hosts and other paths return false.
 */
package com.mirotra.customer.core.payment.web.redirect;

import android.net.Uri;

import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.web.UrlHandler;

public class RedirectResultHandler extends UrlHandler {

    public RedirectResultHandler(PaymentResultListener listener) {
        super(listener);
    }

    // Reports the payment result when the page redirects to the success or failure path
    @Override
    public boolean handleUrl(String url) {
        if (!FormatUtils.isNullOrEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (isPaymentHost(host)) {
                if (uri.getPath().contains("paymentSuccess")) {
                    listener.loadStores();
                    return true;
                } else if (uri.getPath().contains("paymentFailure")) {
                    listener.onFailure();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The host is lower-cased with the root locale and must equal the domain or end with a dot
     * plus the domain. A subdomain therefore matches, but a host that only ends in the same
     * letters without the dot does not.
     */
    private static boolean isPaymentHost(String host) {
        if (host == null) {
            return false;
        }
        String domain = "example";
        String lower = host.toLowerCase(java.util.Locale.ROOT);
        return lower.equals(domain) || lower.endsWith("." + domain);
    }

    @Override
    public void onUrlLoaded(String url) {
    }
}
