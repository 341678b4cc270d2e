/*
 * Gson model holding the URL of the payment form sent by the server.
 */
package com.mirotra.customer.core.payment.api.model;

import com.google.gson.annotations.SerializedName;

public class PaymentFormInfo {

    @SerializedName(value = "formUrl")
    public String formUrl;
}
