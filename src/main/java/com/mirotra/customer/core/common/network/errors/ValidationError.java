/*
 * Gson model of one server validation error: the "FieldId" string code is mapped to a
 * ValidationField constant, and that constant may carry a string resource that names the field for
 * display. Constants built without a resource hold 0, so a caller has to check getNameRes()
 * against 0 before looking up text.
 */
package com.mirotra.customer.core.common.network.errors;

import android.support.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.R;

public class ValidationError {

    @SerializedName("FieldId")
    public ValidationField fieldId;

    /**
     * Codes run from "1" to "37" in declaration order; HOME_PHONE and PHONE_NUMBER share one
     * resource, so both show the same field name.
     */
    enum ValidationField {
        @SerializedName("1") EMAIL(R.string.validation_field_email),
        @SerializedName("2") FIRST_NAME(R.string.validation_field_first_name),
        @SerializedName("3") LAST_NAME(R.string.validation_field_last_name),
        @SerializedName("4") HOME_PHONE(R.string.validation_field_phone),
        @SerializedName("5") PASSWORD(R.string.validation_field_password),
        @SerializedName("6") OLD_CONTACT(R.string.validation_field_old_contact),
        @SerializedName("7") NEW_CONTACT(R.string.validation_field_new_contact),
        @SerializedName("8") CONTACT_TYPE,
        @SerializedName("9") USER_DATA,
        @SerializedName("10") CODE(R.string.validation_field_code),
        @SerializedName("11") CONTACT(R.string.validation_field_contact),
        @SerializedName("12") FULL_ADDRESS,
        @SerializedName("13") COUNTRY,
        @SerializedName("14") CITY,
        @SerializedName("15") ZIP(R.string.zip_code),
        @SerializedName("16") IS_DEFAULT,
        @SerializedName("17") OLD_PASSWORD(R.string.validation_field_old_password),
        @SerializedName("18") NEW_PASSWORD(R.string.validation_field_new_password),
        @SerializedName("19") VOTE,
        @SerializedName("20") TITLE,
        @SerializedName("21") MESSAGE,
        @SerializedName("22") PHONE_NUMBER(R.string.validation_field_phone),
        @SerializedName("23") ORDER_ID,
        @SerializedName("24") STORE_ID,
        @SerializedName("25") TENDER_TYPE,
        @SerializedName("26") CUSTOMER_ADDRESS_ID,
        @SerializedName("27") FEEDBACK_SUBJECT_ID,
        @SerializedName("28") ORDER_ITEM_ID,
        @SerializedName("29") MENU_ITEM_ID,
        @SerializedName("30") QUANTITY,
        @SerializedName("31") LATITUDE,
        @SerializedName("32") LONGITUDE,
        @SerializedName("33") SORT_SELECTOR,
        @SerializedName("34") DEVICE_ID,
        @SerializedName("35") DEVICE_NAME,
        @SerializedName("36") EXTERNAL_PROVIDER,
        @SerializedName("37") VERIFY_TOKEN;

        /**
         * A string resource id, or 0 when the field has no display name.
         */
        private final int nameRes;

        ValidationField(@StringRes int nameRes) {
            this.nameRes = nameRes;
        }

        /**
         * Used by fields such as CONTACT_TYPE or COUNTRY; 0 is never a valid resource id, so it
         * marks that no name exists.
         */
        ValidationField() {
            this.nameRes = 0;
        }

        /**
         * Returns 0 for unnamed fields such as VOTE, and passing 0 to a resource lookup fails, so
         * callers test for it first.
         */
        public @StringRes
        int getNameRes() {
            return nameRes;
        }
    }

}
