package com.mirotra.customer.core.payment.gateway;

/**
 * What a payment processor offers, as seven positional flags given by each processor: card entry
 * and binding in the app, payment on the gateway's web form, an e-mail the customer must have, the
 * three add-card form options (cvv, first and last name apart, card title) and whether mobile
 * payment is off.
 */
public class ProcessorCapabilities {

    public final boolean cardRequired;
    public final boolean webFormSupported;
    public final boolean emailRequired;
    public final boolean cvvRequired;
    public final boolean nameDivided;
    public final boolean titleRequired;
    public final boolean mobilePaymentDisabled;

    /**
     * Parameters are seven positional booleans in field order, so two swapped arguments still
     * compile; keep every caller in exactly this order.
     */
    public ProcessorCapabilities(boolean cardRequired, boolean webFormSupported, boolean emailRequired,
                                 boolean cvvRequired, boolean nameDivided, boolean titleRequired,
                                 boolean mobilePaymentDisabled) {
        this.cardRequired = cardRequired;
        this.webFormSupported = webFormSupported;
        this.emailRequired = emailRequired;
        this.cvvRequired = cvvRequired;
        this.nameDivided = nameDivided;
        this.titleRequired = titleRequired;
        this.mobilePaymentDisabled = mobilePaymentDisabled;
    }
}
