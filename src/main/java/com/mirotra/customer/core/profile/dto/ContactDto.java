/*
 * Gson-mapped contact entry. The enum constants serialize as "1" and "2" through @SerializedName,
 * and each carries a label string resource, an icon drawable and a ProfileFieldType. contactType
 * defaults to EMAIL and confirmed to false when the JSON omits them. loginEnabled has no default
 * and can stay null.
 */
package com.mirotra.customer.core.profile.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.profile.view.ProfileFieldType;
import com.mirotra.customer.core.R;

public class ContactDto {

    @SerializedName("contactType")
    public ContactType contactType = ContactType.EMAIL;

    @SerializedName("contactValue")
    public String contactValue;

    @SerializedName("loginUse")
    public Boolean loginEnabled;

    @SerializedName("isConfirmed")
    public Boolean confirmed = false;

    public enum ContactType {

        @SerializedName("1")
        EMAIL(R.string.contact_type_email, R.drawable.ic_email, ProfileFieldType.EMAIL),

        @SerializedName("2")
        PHONE(R.string.contact_type_phone, R.drawable.ic_phone, ProfileFieldType.PHONE);

        public final int typeNameRes;
        public final int iconRes;

        public final ProfileFieldType infoType;

        ContactType(int typeNameRes, int iconRes, ProfileFieldType infoType) {
            this.typeNameRes = typeNameRes;
            this.iconRes = iconRes;
            this.infoType = infoType;
        }
    }
}
