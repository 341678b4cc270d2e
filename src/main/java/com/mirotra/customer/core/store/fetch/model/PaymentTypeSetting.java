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
     * May be null when the key is absent; Boolean unboxing then throws in
     * Store.hasEnabledPaymentType.
     */
    @SerializedName("isEnabled")
    public Boolean enabled;
}
