/*
 * Says whether one order type is enabled; enabled is a boxed Boolean read from "isEnabled", so it
 * stays null when absent.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.dto.OrderDto;

public class OrderTypeSetting {
    @SerializedName("orderType")
    public OrderDto.OrderType orderType;
    @SerializedName("isEnabled")
    public Boolean enabled;
}
