/*
 * Holds one login identity, built either from a contact entry (type, value and enabled flag, with
 * no password) or from a user name and password, with the type set to USER_NAME.
 */
package com.mirotra.customer.core.profile.storage;

import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.profile.view.ProfileFieldType;

public class ProfileCredentials {
    public ProfileFieldType infoType;
    public String userName;
    public String password;
    /**
     * Boxed, so it stays null when the user-name-and-password constructor is used.
     */
    public Boolean enabled;

    public ProfileCredentials(ContactDto shortInfo) {
        this.infoType = shortInfo.contactType.infoType;
        this.userName = shortInfo.contactValue;
        this.enabled = shortInfo.loginEnabled;
    }

    public ProfileCredentials(String userName, String password) {
        this.infoType = ProfileFieldType.USER_NAME;
        this.userName = userName;
        this.password = password;
    }
}
