/*
 * Carries the customer name, phone and description for the gateway request, serialized under keys
 * that match the field names; the constructor stores the values as given.
 */
package com.mirotra.customer.core.payment.web.traknpay.request;

import com.google.gson.annotations.SerializedName;

public class TrakNPayRequest {

    @SerializedName(value = "customerName")
    public String customerName;

    @SerializedName(value = "customerPhone")
    public String customerPhone;

    @SerializedName(value = "description")
    public String description;

    public TrakNPayRequest(String customerName, String customerPhone, String description) {
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.description = description;
    }
}
