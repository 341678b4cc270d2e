/*
 * Gson-mapped postal address with optional coordinates; latitude and longitude are boxed Doubles,
 * so a missing field stays null rather than becoming 0.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

public class Address2 {
    @SerializedName("street")
    public String street;
    @SerializedName("city")
    public String city;
    @SerializedName("building")
    public String building;
    @SerializedName("postalCode")
    public String postalCode;
    @SerializedName("country")
    public String country;
    @SerializedName("latitude")
    public Double latitude;
    @SerializedName("longitude")
    public Double longitude;
    }
