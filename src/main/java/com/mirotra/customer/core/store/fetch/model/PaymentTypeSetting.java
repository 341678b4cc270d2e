package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.dto.OrderDto;

/**
 * One payment method and whether the store accepts it.
 */
public class PaymentTypeSetting {

    @SerializedName("paymentType")
    public OrderDto.PaymentType paymentType;

    /**
     * May be null when the key is absent; Store.hasEnabledPaymentType then counts it as disabled.
     */
    @SerializedName("isEnabled")
    public Boolean enabled;
}
