/*
 * Parses the reply value as SummaryResults, an object whose "results" array is read into a list of
 * StoreSummary.
 */
package com.mirotra.customer.core.store.response;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.store.fetch.model.StoreSummary;

import java.util.List;

public class StoreSummaryResponse extends ApiResponse<StoreSummaryResponse.SummaryResults> {


    public static class SummaryResults {

        /**
         * Left null if the reply has no "results" key.
         */
        @SerializedName("results")
        public List<StoreSummary> results;
    }
}
