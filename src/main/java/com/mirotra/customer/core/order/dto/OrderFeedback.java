/*
 * Gson-mapped feedback on an order, holding a subject id and a free-text message.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;

public class OrderFeedback {
    @SerializedName("subjectId")
    public String subjectId;
    @SerializedName("message")
    public String message;
}
