/*
 * Maps a charge entry from JSON, with a service type enum whose constants carry a string resource
 * for display. There are two equality checks: equals and hashCode use only item id and type, while
 * matchesItemAndAmount also requires the amounts to match.
 */
package com.mirotra.customer.core.order.dto;

import android.support.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;

public class OrderCharge {

    public enum ServiceType {
        /**
         * Gson maps the JSON value "1" to DELIVERY through this annotation.
         */
        @SerializedName("1")
        DELIVERY(R.string.service_type_delivery);

        public final int nameRes;

        ServiceType(@StringRes int nameRes) {
            this.nameRes = nameRes;
        }
    }

    // ORDER_CHARGE

    @SerializedName("itemId")
    public String itemId;

    @SerializedName("type")
    public ServiceType type;

    @SerializedName("amount")
    public BigDecimal amount;

    /**
     * Amount is left out here and in hashCode, so two charges for the same item and type are equal
     * whatever they cost.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderCharge that = (OrderCharge) o;

        return (itemId != null ? itemId.equals(that.itemId) : that.itemId == null) && type == that.type;

    }

    @Override
    public int hashCode() {
        int result = itemId != null ? itemId.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    /**
     * Compares itemId, amount and type of OrderCharge
     *
     * @param o object for comparing
     * @return true if itemId, amount and type are equal
     */
    public boolean matchesItemAndAmount(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderCharge that = (OrderCharge) o;

        // BigDecimal.equals counts scale, so amounts 5.0 and 5.00 do not match.
        return (itemId != null ? itemId.equals(that.itemId) : that.itemId == null) &&
            (amount != null ? amount.equals(that.amount) : that.amount == null) &&
            type == that.type;

    }
}
