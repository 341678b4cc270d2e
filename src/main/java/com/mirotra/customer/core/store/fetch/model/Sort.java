/*
 * Sort instruction naming a field selector and a direction; the boolean is serialized under the
 * key "desc".
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

public class Sort {
    @SerializedName("selector")
    public String selector;
    @SerializedName("desc")
    public boolean descending;

    public Sort(final String selector, final boolean descending) {
        this.selector = selector;
        this.descending = descending;

    }

    }
