/*
 * Watches the web page for the PAY_ONLINE processor's callback URL, and when it appears it reports
 * success and saves the card. handleUrl first tells the listener to load stores. It then reads
 * CardNumber and RebillAnchor from the query and passes them, with the order and tender refs, to
 * that processor's addCard. The save's outcome is only logged and never reaches the listener.
 */
package com.mirotra.customer.core.payment.web.payonline;

import android.net.Uri;

import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.web.UrlHandler;

public class PayOnlineCallbackHandler extends UrlHandler {

    private final String orderRef;
    private final String tenderRef;

    public PayOnlineCallbackHandler(PaymentResultListener listener, String orderRef, String tenderRef) {
        super(listener);

        this.orderRef = orderRef;
        this.tenderRef = tenderRef;
    }

    @Override
    public boolean handleUrl(String url) {
        final String urlTemplate = "https://customer-api.example/api/outer/PayOnlineCallbackUrl/";

        // Only URLs under the callback prefix are taken; any other URL returns false.
        if (url.startsWith(urlTemplate)) {
            listener.loadStores();

            // The callback carries the card data to be saved for later payments
            Uri uri = Uri.parse(url);
            CardData cardData = new CardData();
            cardData.cardNumber = uri.getQueryParameter("CardNumber");
            // A missing query parameter reads as null. This anchor is the value that
            // BindingPayment's card-data constructor keeps as the binding id.
            cardData.rebillAnchor = uri.getQueryParameter("RebillAnchor");
            PaymentProcessorType.PAY_ONLINE.getPaymentProcessor()
                    .addCard(cardData, orderRef, tenderRef)
                    .subscribe(PayOnlineCallbackHandler::logSaved, Logger::logException);
            return true;
        } else {
            return false;
        }
    }

    static void logSaved(String id) {
        Logger.logDebug("saved");
    }

    @Override
    public void onUrlLoaded(String url) {
    }
}
