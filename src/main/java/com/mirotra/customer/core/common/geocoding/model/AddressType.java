/*
 * Lists the geocoder address component types that are recognised, each tied to its JSON string
 * through a SerializedName tag. Gson deserializes a type string not listed here, such as
 * "neighborhood", as null, so a component's types list can hold null entries and those types will
 * never match a lookup.
 */
package com.mirotra.customer.core.common.geocoding.model;

import com.google.gson.annotations.SerializedName;

public enum AddressType {

    @SerializedName("street_number")
    STREET_NUMBER,
    @SerializedName("street_address")
    STREET_ADDRESS,
    @SerializedName("route")
    ROUTE,
    @SerializedName("intersection")
    INTERSECTION,
    @SerializedName("political")
    POLITICAL,
    @SerializedName("country")
    COUNTRY,
    @SerializedName("administrative_area_level_1")
    ADMINISTRATIVE_AREA_1,
    @SerializedName("administrative_area_level_2")
    ADMINISTRATIVE_AREA_2,
    @SerializedName("administrative_area_level_3")
    ADMINISTRATIVE_AREA_3,
    @SerializedName("administrative_area_level_4")
    ADMINISTRATIVE_AREA_4,
    @SerializedName("administrative_area_level_5")
    ADMINISTRATIVE_AREA_5,
    @SerializedName("colloquial_area")
    COLLOQUIAL_AREA,
    @SerializedName("locality")
    LOCALITY,
    @SerializedName("ward")
    WARD,
    @SerializedName("postal_code")
    POSTAL_CODE,

}
