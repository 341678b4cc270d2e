/*
 * Copies the subset of an OrderItem that goes to the server: ids, quantity, weight and both
 * modifier lists, leaving out names, images and prices.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class OrderItemPayload {

    // ORDER_ITEM

    @SerializedName("orderItemId")
    String orderItemId;
    @SerializedName("menuItemId")
    String menuItemId;
    @SerializedName("quantity")
    Integer quantity;
    @SerializedName("weight")
    BigDecimal weight;

    @SerializedName("commonModifiers")
    public List<ModifierSelection> commonModifiers;

    @SerializedName("relatedModifiers")
    public List<Modifier> relatedModifiers;

    public OrderItemPayload(OrderItem item) {
        this.orderItemId = item.orderItemId;
        this.menuItemId = item.menuItemId;
        this.quantity = item.quantity;
        this.weight = item.weight;
        // The modifier lists are shared with the source item, not copied, so changes made to the
        // item's lists before serialisation show up in the payload.
        this.commonModifiers = item.commonModifiers;
        this.relatedModifiers = item.relatedModifiers;
    }
}
