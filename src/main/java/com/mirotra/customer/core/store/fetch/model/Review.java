/*
 * Customer review read by Gson, with a rating, a title, a message and a creation date.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import java.util.Date;

public class Review {
    @SerializedName("customer")
    public CustomerDto customer;
    @SerializedName("vote")
    public Float vote;
    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;
    @SerializedName("created")
    public Date created;


    /**
     * Never returns null. A missing date is reported through Logger as a NullPointerException and
     * replaced by the current time, which is not stored, so each call makes a new Date.
     */
    public Date getCreated() {
        if (created != null) {
            return created;
        } else {
            Logger.logException(new NullPointerException("Review created date is null"));
            return new Date();
        }
    }
}
