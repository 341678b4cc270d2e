/*
 * Carries a masked card number under maskedPan. Built from a card auth request, it copies the card
 * info's pan, or is null when that info is absent.
 */
package com.mirotra.customer.core.payment.model;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.payment.web.redirect.request.CardAuthRequest;

public class MaskedCard {

    @SerializedName(value = "maskedPan")
    public String maskedPan;

    public MaskedCard() {
    }

    public MaskedCard(CardAuthRequest request) {
        maskedPan = request.cardAuthInfo == null ? null : request.cardAuthInfo.pan;
    }
}
