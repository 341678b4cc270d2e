/*
 * A Gson model holding a title and a text, each read from the JSON key of the same name.
 */
package com.mirotra.customer.core.order.dto2;

import com.google.gson.annotations.SerializedName;

public class OrderNote {
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "text")
    public String text;
}
