/*
 * Carries card details for a payment as JSON under lower-case keys. The constructor fills the
 * expiry, holder, number and a fixed card type, leaves instrumentId null, and gives each request a
 * fresh merchant reference.
 */
package com.mirotra.customer.core.payment.web.card.request;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.payment.model.CardData;

import java.util.UUID;

@Deprecated
public class CardPaymentRequest {

    @SerializedName(value = "instrumentid")
    public String instrumentId;

    @SerializedName(value = "cardexpiry")
    public String cardExpiry;

    @SerializedName(value = "cardholdername")
    public String cardholderName;

    @SerializedName(value = "cardnumber")
    public String cardNumber;

    @SerializedName(value = "cardtype")
    public String cardType;

    @SerializedName(value = "merchantref")
    public String merchantRef;

    public CardPaymentRequest(CardData cardData) {
        this.cardExpiry = cardData.expiryMonth + cardData.expiryYear;
        this.cardholderName = cardData.holderName;
        this.cardNumber = cardData.cardNumber;
        this.cardType = "Credit Card";
        // Each object draws a new random UUID, so two requests for the same card do not share a
        // reference.
        this.merchantRef = UUID.randomUUID().toString();
    }
}
