/*
 * Gson model for one saved card, holding its binding identifier and its masked card number.
 */
package com.mirotra.customer.core.payment.api.model;

import com.google.gson.annotations.SerializedName;

public class CardBindingInfo {

    @SerializedName(value = "bindingId")
    public String bindingId;

    @SerializedName(value = "maskedPan")
    public String maskedPan;

}
