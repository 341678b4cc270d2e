/*
 * Gson model of the saved-cards reply, whose body's results array is read as a list of
 * CardBindingInfo entries.
 */
package com.mirotra.customer.core.payment.api.response;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.payment.api.model.CardBindingInfo;

import java.util.List;

public class CardListResponse extends ApiResponse<CardListResponse.CardListBody> {

    public static class CardListBody {
        @SerializedName(value = "results")
        public List<CardBindingInfo> results;
    }
}
