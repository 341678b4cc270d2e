/*
 * Gson-mapped card data holding only the pan field, under the same JSON name.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;

public class PaymentCardInfo {

    @SerializedName("pan")
    public String pan;
}
