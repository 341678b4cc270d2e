/*
 * Searches stores by posting a body built from a StoreFilter to the filtered-store URL and parsing
 * the reply into StoreSummaryResponse. The constructor converts the filter into SearchParams once,
 * taking position from the filter's store, plus distance, conditions, sorts, skip and take;
 * getBodyObject hands that object to the base class. The request is marked silent, with the effect
 * defined in ApiRequest.
 */
package com.mirotra.customer.core.store.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.store.data.StoreFilter;
import com.mirotra.customer.core.store.fetch.model.Condition;
import com.mirotra.customer.core.store.fetch.model.Sort;
import com.mirotra.customer.core.store.response.StoreSummaryResponse;

import java.util.List;

public class StoreSearchRequest extends ApiRequest<StoreSummaryResponse> {

    /**
     * Declared as RequestParams, but the constructor always assigns a SearchParams.
     */
    private RequestParams params;

    public StoreSearchRequest(Response.Listener<StoreSummaryResponse> listener, Response.ErrorListener errorListener,
                              StoreFilter filter, int skip, int take) {
        super(ApiUrls.StoresUrls.StoreFilteredUrls.url, StoreSummaryResponse.class, listener, errorListener);
        this.params = new SearchParams(filter, skip, take);
        this.silent = true;
    }

    @Override
    protected Object getBodyObject() {
        return params;
    }

    /**
     * A non-static inner class, so each instance holds a reference to the enclosing request.
     */
    private class SearchParams extends RequestParams {

        @SerializedName("latitude")
        public Double latitude;

        @SerializedName("longitude")
        public Double longitude;

        @SerializedName("maxDistance")
        public Double maxDistance;

        @SerializedName("filters")
        List<? extends Condition> filters;

        @SerializedName("sortFilters")
        public List<Sort> sortFilters;

        @SerializedName("skip")
        public Integer skip;

        @SerializedName("take")
        public Integer take;

        public SearchParams(StoreFilter filter) {
            // filter must not be null or this line throws NullPointerException; with no store,
            // latitude and longitude are both null.
            this.latitude =  (filter.getStore() != null) ? filter.getStore().getLatitude() : null;
            this.longitude = (filter.getStore() != null) ? filter.getStore().getLongitude() : null;
            // Distance, filters and sorts are taken from the filter as returned, without checks.
            this.maxDistance = filter.getDistance();
            this.filters = filter.getFilters();
            this.sortFilters = filter.getSorts();
        }

        /**
         * Chains to the filter-only constructor first, then sets paging; skip 0 and take 10 asks
         * for the first ten results under the filter's sorts.
         */
        public SearchParams(StoreFilter filter, int skip, int take) {
            this(filter);
            this.skip = skip;
            this.take = take;
        }
    }
}
