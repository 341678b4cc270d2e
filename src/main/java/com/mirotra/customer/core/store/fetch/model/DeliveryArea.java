/*
 * Named delivery zone whose outline is a list of Polygons, with two order-sum thresholds held as
 * BigDecimal amounts; Gson leaves any absent field null.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class DeliveryArea {
    @SerializedName("name")
    public String name;

    @SerializedName("minimumSumForDelivery")
    public BigDecimal minimumSumForDelivery;

    @SerializedName("minimumSumForFreeDelivery")
    public BigDecimal minimumSumForFreeDelivery;

    @SerializedName("polygons")
    public List<Polygon> polygons;
}
