/*
 * Gson-mapped start and end instants of one opening interval, which Store and StoreSummary test
 * times against.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class OpeningPeriod {

    @SerializedName("startDate")
    public Date startDate;

    @SerializedName("endDate")
    public Date endDate;

    public OpeningPeriod() {
    }
}
