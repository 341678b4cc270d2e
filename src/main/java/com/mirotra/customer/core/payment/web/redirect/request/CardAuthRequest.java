/*
 * A request with card auth info, whose pan MaskedCard copies as its masked number.
 */
package com.mirotra.customer.core.payment.web.redirect.request;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.dto.PaymentCardInfo;

public class CardAuthRequest extends PaymentRequestBase {

    @SerializedName(value = "cardAuthInfo")
    public PaymentCardInfo cardAuthInfo;
}
