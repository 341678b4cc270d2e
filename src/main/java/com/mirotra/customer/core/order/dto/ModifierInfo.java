/*
 * Gson-mapped modifier line of an order item, with name, price and quantity; absent JSON keys stay
 * null.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class ModifierInfo {
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public BigDecimal price;
    @SerializedName("qty")
    public Integer qty;
}
