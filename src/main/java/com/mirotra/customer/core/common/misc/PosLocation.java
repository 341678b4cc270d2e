/*
 * Coordinate pair with an optional address description, mapped to JSON fields through Gson names.
 * Neither constructor sets addressDescription, so it stays null until the public field is
 * assigned. equals and hashCode use all three fields consistently, so instances work as set
 * members or map keys.
 */
package com.mirotra.customer.core.common.misc;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

public class PosLocation {
    @SerializedName("longitude")
    public double longitude;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("addressDescription")
    public String addressDescription;

    public PosLocation(Location location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
    }

    /**
     * Argument order is latitude, then longitude; because both are double, swapped arguments still
     * compile.
     */
    public PosLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "PosLocation{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                ", addressDescription='" + addressDescription + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        PosLocation that = (PosLocation) obj;

        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, matching the bit
        // patterns hashed in hashCode.
        if (Double.compare(that.longitude, longitude) != 0 || Double.compare(that.latitude, latitude) != 0) {
            return false;
        }
        // Two null descriptions are equal; a null and a non-null description are not.
        return !(addressDescription != null ? !addressDescription.equals(that.addressDescription) : that.addressDescription != null);

    }

    @Override
    public int hashCode() {
        long temp;
        int result;
        temp = Double.doubleToLongBits(longitude);
        // Folds the 64-bit pattern by XOR of its halves, as Double.hashCode does; a null
        // description adds 0.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (addressDescription != null ? addressDescription.hashCode() : 0);
        return result;
    }
}
