/*
 * Holds a flat postal address that can be filled from either a geocoder result or a profile
 * address record, so later code can read one shape whichever source it came from.
 */
package com.mirotra.customer.core.common.config;

import com.mirotra.customer.core.common.geocoding.model.GeocodeResult;
import com.mirotra.customer.core.profile.dto.AddressDto;

public class AddressDetails {

    public String streetAddress;
    public String country;
    public String state;
    public String city;
    public String postalCode;

    /**
     * Fills only country, state, city and postal code; streetAddress stays null, and each field
     * may be null when the geocode result has no matching component.
     */
    public AddressDetails(GeocodeResult geocodeResult) {
        this.country = geocodeResult.getCountry();
        this.state = geocodeResult.getAdministrativeArea1();
        this.city = geocodeResult.getLocality();
        this.postalCode = geocodeResult.getPostalCode();
    }

    public AddressDetails() { }

    /**
     * The record's fullAddress becomes streetAddress and its zip becomes postalCode, while the
     * other fields copy across by the same name.
     */
    public AddressDetails(AddressDto address) {
        this.streetAddress = address.fullAddress;
        this.country = address.country;
        this.state = address.state;
        this.city = address.city;
        this.postalCode = address.zip;
    }

}
