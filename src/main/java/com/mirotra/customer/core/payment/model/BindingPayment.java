/*
 * Describes a saved card binding as JSON that Gson reads and writes under the annotated keys:
 * binding id, processor type, processor hash, request id and a masked card number. One constructor
 * takes these values from a gateway binding response. The other takes card data whose rebill
 * anchor becomes the binding id, with the processor, hash and request id passed in. Both
 * constructors pass the raw card number through mask, so pan never holds more than the first six
 * and last four digits.
 */
package com.mirotra.customer.core.payment.model;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.payment.api.response.CardBindingResponse;
import com.mirotra.customer.core.payment.web.BindingIdHolder;

public class BindingPayment implements BindingIdHolder {

    @SerializedName(value = "bindingId")
    public String bindingId;

    @SerializedName(value = "processorType")
    public PaymentProcessorType processorType;

    @SerializedName(value = "paymentProcessorHash")
    public String paymentProcessorHash;

    @SerializedName(value = "requestId")
    public String requestId;

    @SerializedName(value = "pan")
    public String pan;

    public BindingPayment(CardData cardData, CardBindingResponse.CardBindingBody body) {
        this.bindingId = body.bindingId;
        this.processorType = body.processorType;
        this.paymentProcessorHash = body.paymentProcessorHash;
        this.requestId = body.requestId;
        this.pan = mask(cardData.cardNumber);
    }

    public BindingPayment(CardData cardData, PaymentProcessorType processorType, String paymentProcessorHash, String requestId) {
        this.bindingId = cardData.rebillAnchor;
        this.processorType = processorType;
        this.paymentProcessorHash = paymentProcessorHash;
        this.requestId = requestId;
        this.pan = mask(cardData.cardNumber);
    }

    @Override
    public String getBindingId() {
        return bindingId;
    }

    /**
     * The number as a saved card shows it: the first six and last four digits, the rest starred
     * (a number the gateway masked already stays as it is).
     */
    public static String mask(String number) {
        if (number == null || number.length() <= 10) {
            return number;
        }
        StringBuilder masked = new StringBuilder(number.substring(0, 6));
        // For a 16-digit number the loop runs from 6 to 11, appending six stars, so
        // 1234567890123456 becomes 123456******3456. An 11-digit number gets one star, and null or
        // anything of ten characters or fewer comes back unchanged.
        for (int i = 6; i < number.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(number.substring(number.length() - 4)).toString();
    }
}
