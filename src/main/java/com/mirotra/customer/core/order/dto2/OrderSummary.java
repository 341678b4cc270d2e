/*
 * A Gson-mapped order id, order number and amount. The boxed Integer and Float fields stay null
 * when their keys are absent.
 */
package com.mirotra.customer.core.order.dto2;

import com.google.gson.annotations.SerializedName;

public class OrderSummary {
    @SerializedName(value = "orderId")
    public String orderId;
    @SerializedName(value = "orderNumber")
    public Integer orderNumber;
    @SerializedName(value = "amount")
    public Float amount;
}
