package com.mirotra.customer.core.common.geocoding.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the geometry part of a geocoder result, of which only the location point is read.
 */
public class Geometry {

    @SerializedName("location")
    public Location location;

}
