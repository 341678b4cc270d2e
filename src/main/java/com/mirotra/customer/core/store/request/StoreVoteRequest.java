/*
 * Submits a store vote: storeId goes in the query string of the vote URL, while vote, title and
 * message form the body returned by getBodyObject. The reply is parsed as UntypedResponse, which
 * has no typed value. Extending ReloginRequest and using the four-argument super call leaves
 * relogin handling and the HTTP method to the base classes.
 */
package com.mirotra.customer.core.store.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.store.response.UntypedResponse;

public class StoreVoteRequest extends ReloginRequest<UntypedResponse> {

    /**
     * Package-private and set only in the constructor.
     */
    VoteParams params;

    public StoreVoteRequest(Response.Listener<UntypedResponse> listener, Response.ErrorListener errorListener, Float vote,
                            String title, String message, String storeId) {
        super(ApiUrls.StoresUrls.VoteUrls.url + "?" + toQueryString(new StoreIdParams(storeId)), UntypedResponse.class, listener, errorListener);
        // Query and body are built separately: the store is identified in the URL, and the content
        // of the vote goes in the body.
        this.params = new VoteParams(vote, title, message);

    }

    @Override
    protected Object getBodyObject() {
        return params;
    }

    public static class VoteParams extends RequestParams {
        /**
         * Boxed Float, so a null vote can be passed through to the body.
         */
        @SerializedName("vote")
        public Float vote;

        @SerializedName("title")
        public String title;

        @SerializedName("message")
        public String message;

        public VoteParams(Float vote, String title, String message) {
            this.vote = vote;
            this.title = title;
            this.message = message;
        }
    }

    /**
     * Carries only storeId and is turned into the query string by toQueryString.
     */
    public static class StoreIdParams extends RequestParams {
        @SerializedName("storeId")
        String storeId;

        public StoreIdParams(String storeId) {
            this.storeId = storeId;
        }
    }
}
