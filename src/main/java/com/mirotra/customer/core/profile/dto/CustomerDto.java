/*
 * Gson-mapped customer profile that holds lists of addresses and contacts, plus helpers that pick
 * values out of them. The contact helpers scan the list in order and return the first match, or
 * null. getPhone and getEmail tolerate a null contacts list. getLoginContact and
 * getMappableAddresses iterate their lists directly, so those lists must be set before the call.
 */
package com.mirotra.customer.core.profile.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.fetch.model.Image;

import java.util.ArrayList;
import java.util.List;

public class CustomerDto {

    @SerializedName("customerId")
    public String customerId;

    @SerializedName("firstName")
    public String firstName;

    @SerializedName("lastName")
    public String lastName;

    @SerializedName("addresses")
    public List<AddressDto> addresses;

    @SerializedName("contacts")
    public List<ContactDto> contacts;

    @SerializedName("points")
    public Integer points;

    @SerializedName("image")
    public Image image;

    /**
     * The first contact with loginUse set wins. Each loginEnabled is unboxed, so it must be
     * non-null for every contact checked before a match.
     */
    public ContactDto getLoginContact() {
        for (ContactDto contact : this.contacts) {
            if (contact.loginEnabled) {
                return contact;
            }
        }
        return null;
    }

    public String getPhone() {
        if (this.contacts != null) {
            for (ContactDto contactDto : this.contacts) {
                // A phone must also be login-enabled. Because of short-circuiting, loginEnabled is
                // unboxed only for PHONE contacts.
                if (contactDto.contactType.equals(ContactDto.ContactType.PHONE) && contactDto.loginEnabled) {
                    return contactDto.contactValue;
                }
            }
        }
        return null;
    }

    public String getEmail() {
        if (this.contacts != null) {
            for (ContactDto contactDto : this.contacts) {
                // Email needs no login or confirmation flag: the first EMAIL contact in list order
                // is returned.
                if (contactDto.contactType.equals(ContactDto.ContactType.EMAIL)) {
                    return contactDto.contactValue;
                }
            }
        }
        return null;
    }

    /**
     * Example: firstName null and lastName "Smith" builds " Smith", which trim turns into "Smith".
     * Both null gives "".
     */
    public String getFullName() {
        String fullName = "";
        if (this.firstName != null) {
            fullName = this.firstName;
        }
        if (this.lastName != null) {
            fullName = fullName + " " + this.lastName;
        }
        return fullName.trim();
    }

    public List<AddressDto> getMappableAddresses() {
        List<AddressDto> mappabelAddresses = new ArrayList<>();
        // Builds a new list of only the addresses that have both latitude and longitude.
        // Unmappable entries are dropped, and the source list is left as is.
        for (AddressDto addressDto : this.addresses) {
            if (!(addressDto.latitude == null || addressDto.longitude == null)) {
                mappabelAddresses.add(addressDto);
            }
        }
        return mappabelAddresses;
    }
}
