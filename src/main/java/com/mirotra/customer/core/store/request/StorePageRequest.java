/*
 * Fetches a page of reviews for one store: storeId goes in the query string of the reviews URL,
 * while paging, sorting and filters travel in the body that getBodyObject returns. The reply is
 * parsed into StoreListResponse, a list of Review. The four-argument super call leaves the HTTP
 * method to the ApiRequest default.
 */
package com.mirotra.customer.core.store.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.store.fetch.model.Condition;
import com.mirotra.customer.core.store.fetch.model.Sort;
import com.mirotra.customer.core.store.response.StoreListResponse;

import java.util.ArrayList;
import java.util.List;

public class StorePageRequest extends ApiRequest<StoreListResponse> {

    private PageParams params;

    public StorePageRequest(Response.Listener<StoreListResponse> listener, Response.ErrorListener errorListener,
                            String storeId, int skip, int take) {
        // Only storeId is in the URL; skip and take are stored in params and sent as the body.
        super(ApiUrls.StoresUrls.ReviewsUrls.url + "?" + toQueryString(new StoreIdParams(storeId)),
                StoreListResponse.class, listener, errorListener);
        this.params = new PageParams(skip, take);
    }

    @Override
    protected Object getBodyObject() {
        return params;
    }

    public static class PageParams extends RequestParams {

        /**
         * Defaults to skip 0 and take 20.
         */
        public PageParams() {
            this.skip = 0;
            this.take = 20;
            // Both constructors add the same single Sort on "Created" with true; what the flag
            // means is defined in Sort.
            sortFilters.add(new Sort("Created", true));
        }

        /**
         * The outer constructor's int arguments are autoboxed here; with skip 40 and take 20 the
         * body carries those two numbers, one Created sort and an empty filter list.
         */
        public PageParams(Integer skip, Integer take) {
            this.skip = skip;
            this.take = take;
            sortFilters.add(new Sort("Created", true));
        }

        /**
         * Field initializers run before the constructor bodies, so sortFilters already exists when
         * add is called.
         */
        @SerializedName("sortFilters")
        public List<Sort> sortFilters = new ArrayList<>();
        @SerializedName("filters")
        public List<Condition> filters = new ArrayList<>();
        @SerializedName("skip")
        public Integer skip;
        @SerializedName("take")
        public Integer take;
    }

    private static class StoreIdParams extends RequestParams {

        @SerializedName("storeId")
        String storeId;

        StoreIdParams(String storeId) {
            this.storeId = storeId;
        }
    }
}
