/*
 * Parses the reply value as StoreListResults, an object whose "results" array is read into a list
 * of Review.
 */
package com.mirotra.customer.core.store.response;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.store.fetch.model.Review;

import java.util.List;

public class StoreListResponse extends ApiResponse<StoreListResponse.StoreListResults> {


    public static class StoreListResults {

        /**
         * Left null if the reply has no "results" key.
         */
        @SerializedName("results")
        public List<Review> results;
    }
}
