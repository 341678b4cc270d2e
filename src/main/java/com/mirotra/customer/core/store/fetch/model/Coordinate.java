/*
 * Latitude and longitude pair used as a Polygon vertex; the boxed Doubles stay null when absent.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

public class Coordinate {
    @SerializedName("latitude")
    public Double latitude;
    @SerializedName("longitude")
    public Double longitude;
}
