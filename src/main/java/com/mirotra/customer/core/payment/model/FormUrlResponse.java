/*
 * Holds the form URL under the formUrl key; the empty constructor leaves it null.
 */
package com.mirotra.customer.core.payment.model;

import com.google.gson.annotations.SerializedName;

public class FormUrlResponse {

    @SerializedName(value = "formUrl")
    public String formUrl;

    public FormUrlResponse(String formUrl) {
        this.formUrl = formUrl;
    }

    public FormUrlResponse() {
    }
}
