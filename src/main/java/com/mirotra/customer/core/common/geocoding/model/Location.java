package com.mirotra.customer.core.common.geocoding.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the latitude and longitude of a point as boxed Doubles, so either one stays null if it is
 * missing from the JSON.
 */
public class Location {

    @SerializedName("lat")
    public Double lat;

    @SerializedName("lng")
    public Double lng;

}
