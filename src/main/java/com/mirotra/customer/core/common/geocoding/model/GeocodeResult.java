package com.mirotra.customer.core.common.geocoding.model;

import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds one geocoder result read by Gson: a formatted address, its address components, and a
 * geometry. The getters pull single values out of the components by type for callers such as
 * AddressDetails.
 */
public class GeocodeResult {

    @SerializedName("formatted_address")
    public String formattedAddress;

    @SerializedName("address_components")
    public List<AddressComponent> addressComponents;

    @SerializedName("geometry")
    public Geometry geometry;

    /**
     * Returns null unless both geometry and its location were present in the JSON; otherwise the
     * boxed lat and lng are unboxed into a LatLng.
     */
    @Nullable
    public LatLng getLatLng() {
        if (geometry != null && geometry.location != null) {
            return new LatLng(geometry.location.lat, geometry.location.lng);
        }
        return null;
    }

    /**
     * Walks the components in their JSON order and returns the longName of the first one whose
     * types include searchType, or null when none does; a component that is tagged with several
     * types can answer more than one getter.
     */
    @Nullable
    private String findComponent(AddressType searchType) {
        for (AddressComponent c : addressComponents) {
            if (c.types.contains(searchType)) {
                return c.longName;
            }
        }

        return null;
    }

    /**
     * Gives the longName of the first component of type "locality".
     */
    public String getLocality() {
        return findComponent(AddressType.LOCALITY);
    }

    public String getCountry() {
        return findComponent(AddressType.COUNTRY);
    }

    public String getPostalCode() {
        return findComponent(AddressType.POSTAL_CODE);
    }

    public String getAdministrativeArea1() {
        return findComponent(AddressType.ADMINISTRATIVE_AREA_1);
    }

    public String getRoute() {
        return findComponent(AddressType.ROUTE);
    }

    public String getStreetNumber() {
        return findComponent(AddressType.STREET_NUMBER);
    }

}
