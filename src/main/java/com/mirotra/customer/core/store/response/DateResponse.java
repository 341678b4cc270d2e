/*
 * Wraps the reply value in DateValue, whose one field is read from the JSON key "value" as a Date.
 */
package com.mirotra.customer.core.store.response;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiResponse;

import java.util.Date;

public class DateResponse extends ApiResponse<DateResponse.DateValue> {

    public static class DateValue {

        @SerializedName("value")
        public Date value;
    }
}
