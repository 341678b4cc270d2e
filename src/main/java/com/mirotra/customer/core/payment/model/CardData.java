package com.mirotra.customer.core.payment.model;

/**
 * A card as entered in the add-card form, or as a gateway callback reports it, before it is bound.
 */
public class CardData {

    /**
     * Every field is a plain public string with no checks, so an unset one stays null.
     */
    public String title;
    public String holderName;
    public String cardNumber;
    public String expiryMonth;
    public String expiryYear;
    public String cvv;
    /**
     * Set by gateways that return a rebill anchor; it then serves as the binding id.
     */
    public String rebillAnchor;
    public String cardId;
}
