/*
 * Gson-mapped table on a store's floor, identified by table, store and number strings; Store holds
 * a list of these. Equality and hashing cover all three fields, so instances can serve as set
 * members or map keys.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

public class FloorTable {

    @SerializedName("tableId")
    public String tableId;

    @SerializedName("storeId")
    public String storeId;

    @SerializedName("number")
    public String number;

    /**
     * Each field is compared null-safely, so two tables are equal when every field is either null
     * in both or equal in both.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FloorTable that = (FloorTable) o;

        if (tableId != null ? !tableId.equals(that.tableId) : that.tableId != null) return false;
        if (storeId != null ? !storeId.equals(that.storeId) : that.storeId != null) return false;
        return number != null ? number.equals(that.number) : that.number == null;

    }

    @Override
    public int hashCode() {
        int result = tableId != null ? tableId.hashCode() : 0;
        result = 31 * result + (storeId != null ? storeId.hashCode() : 0);
        result = 31 * result + (number != null ? number.hashCode() : 0);
        return result;
    }
}
