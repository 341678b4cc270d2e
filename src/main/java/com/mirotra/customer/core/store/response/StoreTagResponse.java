/*
 * Parses the reply value as TagResults, an object whose "results" array is read into a list of
 * MenuCategory.
 */
package com.mirotra.customer.core.store.response;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.store.fetch.model.MenuCategory;

import java.util.List;

public class StoreTagResponse extends ApiResponse<StoreTagResponse.TagResults> {


    public static class TagResults {

        /**
         * Left null if the reply has no "results" key.
         */
        @SerializedName("results")
        public List<MenuCategory> results;
    }
}
