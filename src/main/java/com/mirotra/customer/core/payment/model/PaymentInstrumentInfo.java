/*
 * Pairs an instrument id with a masked card number, built from a card payment request, gateway
 * binding info or a saved BindingPayment. PaymentOption's instrument constructor keeps the id as
 * its title flag and the masked number as its shown text.
 */
package com.mirotra.customer.core.payment.model;

import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.payment.api.model.CardBindingInfo;
import com.mirotra.customer.core.payment.web.card.request.CardPaymentRequest;

public class PaymentInstrumentInfo {

    public String instrumentId;
    public String maskedNumber;

    public PaymentInstrumentInfo(CardPaymentRequest request) {
        this.instrumentId = request.instrumentId;
        // Takes the card number masked, as a saved card shows it.
        this.maskedNumber = BindingPayment.mask(request.cardNumber);
    }

    public PaymentInstrumentInfo(CardBindingInfo bindingInfo) {
        this.instrumentId = bindingInfo.bindingId;
        this.maskedNumber = bindingInfo.maskedPan;
    }

    public PaymentInstrumentInfo(BindingPayment bindingPayment) {
        this.instrumentId = bindingPayment.bindingId;
        this.maskedNumber = bindingPayment.pan;
    }

    /**
     * Both parts must be non-empty. A request whose instrumentId was never set therefore gives an
     * invalid instrument.
     */
    public boolean isValid() {
        return !FormatUtils.isNullOrEmpty(instrumentId) && !FormatUtils.isNullOrEmpty(maskedNumber);
    }
}
