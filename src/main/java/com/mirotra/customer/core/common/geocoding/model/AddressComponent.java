/*
 * One named part of a geocoder address, read from JSON by Gson, with the list of types that part
 * belongs to.
 */
package com.mirotra.customer.core.common.geocoding.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressComponent {

    @SerializedName("long_name")
    public String longName;

    @SerializedName("types")
    public List<AddressType> types;

}
