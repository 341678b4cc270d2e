/*
 * Gson-mapped customer address with a country, state, city, zip, coordinates and free-text parts.
 * Every constructor sets addressId to a new random UUID. When Gson uses the no-arg constructor, a
 * "customerAddressId" value in the JSON overwrites that UUID. equals and hashCode use only
 * addressId, fullAddress, longitude and latitude. Two objects built by constructors from the same
 * inputs are therefore unequal, because their UUIDs differ.
 */
package com.mirotra.customer.core.profile.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.config.AddressDetails;
import com.mirotra.customer.core.common.misc.PosLocation;

import java.util.UUID;

public class AddressDto {

    @SerializedName("country")
    public String country;

    @SerializedName("state")
    public String state;

    @SerializedName("city")
    public String city;

    @SerializedName("zip")
    public String zip;

    @SerializedName("customerAddressId")
    public String addressId;


    @SerializedName("longitude")
    public Double longitude;

    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("fullAddress")
    public String fullAddress;

    @SerializedName("apt")
    public String apt;

    @SerializedName("details")
    public String details;

    @SerializedName("isDefault")
    public Boolean defaultAddress;

    /**
     * Gson fills fields after this runs, so if the JSON has no customerAddressId, the random UUID
     * stays.
     */
    public AddressDto() {
        this.addressId = UUID.randomUUID().toString();
    }

    public AddressDto(PosLocation location, String fullAddress, String apt, String details, String country, String state,
                      String city, String zip, Boolean defaultAddress) {
        this.country = country;
        this.state = state;
        this.city = city;
        this.zip = zip;
        this.addressId = UUID.randomUUID().toString();
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
        this.fullAddress = fullAddress;
        this.apt = apt;
        this.details = details;
        this.defaultAddress = defaultAddress;
    }

    /**
     * apt, details and defaultAddress stay null here. location and addressDetails must be
     * non-null, since both are dereferenced.
     */
    public AddressDto(String fullAddress, PosLocation location, AddressDetails addressDetails) {
        this.addressId = UUID.randomUUID().toString();
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
        this.country = addressDetails.country;
        this.state = addressDetails.state;
        this.city = addressDetails.city;
        this.zip = addressDetails.postalCode;
        this.fullAddress = fullAddress;
    }

    /**
     * A missing isDefault value (null) reads as false, so callers always get a non-null Boolean.
     */
    public Boolean isDefault() {
        return defaultAddress != null ? defaultAddress : false;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = false;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AddressDto that = (AddressDto) o;
        // Null-safe checks of id, full address and longitude; any mismatch returns false.
        // Double.equals compares bit patterns, so 0.0 and -0.0 differ while NaN equals NaN.
        if ((this.addressId != null ? !this.addressId.equals(that.addressId) : that.addressId != null) ||
                (this.fullAddress != null ? !this.fullAddress.equals(that.fullAddress) : that.fullAddress != null)
                || (this.longitude != null ? !this.longitude.equals(that.longitude) : that.longitude != null)) {
            return false;
        }
        // Latitude is checked last: equal values, or both null, give true.
        if (this.latitude != null) {
            z = this.latitude.equals(that.latitude);
        } else if (that.latitude == null) {
            z = true;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal objects hash alike. With all four null the
        // result is 0.
        return (((((this.addressId != null ? this.addressId.hashCode() : 0) * 31) +
                (this.fullAddress != null ? this.fullAddress.hashCode() : 0)) * 31) +
                (this.longitude != null ? this.longitude.hashCode() : 0)) * 31
                + (this.latitude != null ? this.latitude.hashCode() : 0);
    }
}
