/*
 * Gson model of the reply to adding a card: an ApiResponse whose body holds the binding
 * identifier, a processor hash, a request identifier and the processor type.
 */
package com.mirotra.customer.core.payment.api.response;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.config.PaymentProcessorType;

public class CardBindingResponse extends ApiResponse<CardBindingResponse.CardBindingBody> {

    public static class CardBindingBody {

        @SerializedName(value = "bindingId")
        public String bindingId;

        @SerializedName(value = "paymentProcessorHash")
        public String paymentProcessorHash;

        @SerializedName(value = "requestId")
        public String requestId;

        /**
         * Gson maps the JSON value onto the PaymentProcessorType enum.
         */
        @SerializedName(value = "processorType")
        public PaymentProcessorType processorType;
    }
}
