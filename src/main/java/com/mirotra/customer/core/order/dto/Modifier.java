/*
 * Holds one modifier id with its quantity as a Gson-mapped value, ordered by id alone but equal
 * only when id and quantity both match. OrderItem sorts lists of these through compareTo before
 * comparing them with equals.
 */
package com.mirotra.customer.core.order.dto;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Modifier implements Comparable {

    // MODIFIER

    @SerializedName("modifierId")
    public String modifierId;
    @SerializedName("quantity")
    public Integer quantity;

    public Modifier(String modifierId, Integer quantity) {
        this.modifierId = modifierId;
        this.quantity = quantity;
    }

    /**
     * Casts the argument, so comparing with anything other than a Modifier throws
     * ClassCastException; quantity plays no part in the ordering.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        return compareId((Modifier) another);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Modifier modifier = (Modifier) o;

        return (quantity != null ? quantity.equals(modifier.quantity) : modifier.quantity == null)
            && modifierId.equals(modifier.modifierId);
    }

    @Override
    public int hashCode() {
        int result = modifierId != null ? modifierId.hashCode() : 0;
        result = 31 * result + (quantity != null ? quantity.hashCode() : 0);
        return result;
    }

    public int compareId(@NonNull Modifier another) {
        return modifierId.compareTo(another.modifierId);
    }
}
