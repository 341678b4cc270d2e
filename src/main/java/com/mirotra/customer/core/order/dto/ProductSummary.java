/*
 * Gson-mapped product line with a name, a quantity read from the JSON key "qty", and a price.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class ProductSummary {
    @SerializedName("name")
    public String name;

    @SerializedName("qty")
    public Integer quantity;

    @SerializedName("price")
    public BigDecimal price;
}
