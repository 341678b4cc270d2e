/*
 * Gson-mapped modifier option holding id, parent id, image, price, display name, selection limit
 * and quantity, with value equality over all of them. equals, hashCode and toString cover the same
 * seven fields, so two instances parsed from identical JSON compare equal and collapse into one
 * entry in a hash-based set.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class CommonModifier {
    @SerializedName("modifierId")
    public String modifierId;
    @SerializedName("parentId")
    public String parentId;
    @SerializedName("image")
    public Image image;
    /**
     * BigDecimal.equals also compares scale, so prices of 1.0 and 1.00 make two otherwise
     * identical modifiers unequal.
     */
    @SerializedName("price")
    public BigDecimal price;

    @SerializedName("name")
    public String name;

    @SerializedName("maxNumberSelections")
    public Integer maxNumberSelections;

    /**
     * Primitive int, so it stays 0 when the JSON has no quantity, and equals compares it with ==.
     */
    @SerializedName("quantity")
    public int quantity;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final CommonModifier that = (CommonModifier) o;

        return quantity == that.quantity
            && (modifierId != null ? modifierId.equals(that.modifierId) : that.modifierId == null)
            && (parentId != null ? parentId.equals(that.parentId) : that.parentId == null)
            && (image != null ? image.equals(that.image) : that.image == null)
            && (price != null ? price.equals(that.price) : that.price == null)
            && (name != null ? name.equals(that.name) : that.name == null)
            && (maxNumberSelections != null ? maxNumberSelections.equals(that.maxNumberSelections) : that.maxNumberSelections == null);
    }

    /**
     * Combines fields with the usual 31 multiplier in field order, with null fields adding 0; it
     * agrees with equals because both read the same fields.
     */
    @Override
    public int hashCode() {
        int result = modifierId != null ? modifierId.hashCode() : 0;
        result = 31 * result + (parentId != null ? parentId.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (maxNumberSelections != null ? maxNumberSelections.hashCode() : 0);
        result = 31 * result + quantity;
        return result;
    }

    @Override
    public String toString() {
        return "CommonModifier{"
            + "modifierId='" + modifierId + '\''
            + ", parentId='" + parentId + '\''
            + ", image=" + image
            + ", price=" + price
            + ", name='" + name + '\''
            + ", maxNumberSelections=" + maxNumberSelections
            + ", quantity=" + quantity
            + '}';
    }
}
