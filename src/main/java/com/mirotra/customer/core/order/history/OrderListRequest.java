/*
 * API response whose payload is an OrderListBody; Gson fills its list from the JSON key named
 * here.
 */
package com.mirotra.customer.core.order.history;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.order.dto.Subject;

import java.util.List;

public class OrderListRequest extends ApiResponse<OrderListRequest.OrderListBody> {
    public static class OrderListBody {
        /**
         * If the key is absent, Gson leaves results null.
         */
        @SerializedName("results")
        public List<Subject> results;
    }
}
