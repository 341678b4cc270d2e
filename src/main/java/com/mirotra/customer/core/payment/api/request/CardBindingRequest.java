/*
 * Builds the request sent to the delete-payment-binding URL for a saved card and reads the reply
 * as a plain ApiResponse. The two constructors differ only in whether the body carries
 * additionalInfo. getBodyObject returns the BindingParams built in the constructor.
 */
package com.mirotra.customer.core.payment.api.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

public class CardBindingRequest extends ReloginRequest<ApiResponse> {

    BindingParams params;

    public CardBindingRequest(Response.Listener<ApiResponse> responseListener,
                              Response.ErrorListener errorListener,
                              String bindingId, String storeId) {
        super(ApiUrls.AccountUrls.DeletePaymentBindingUrls.url, ApiResponse.class, responseListener, errorListener);
        params = new BindingParams(bindingId, storeId);
    }

    /**
     * The merchantId argument is not sent under a key of its own; it is stored in the body's
     * additionalInfo field.
     */
    public CardBindingRequest(Response.Listener<ApiResponse> responseListener,
                              Response.ErrorListener errorListener,
                              String bindingId, String merchantId, String storeId) {
        super(ApiUrls.AccountUrls.DeletePaymentBindingUrls.url, ApiResponse.class, responseListener, errorListener);
        params = new BindingParams(bindingId, merchantId, storeId);
    }

    @Override
    protected Object getBodyObject() {
        return params;
    }

    private static class BindingParams extends ApiRequest.RequestParams {
        @SerializedName(value = "bindingId")
        String bindingId;
        @SerializedName(value = "additionalInfo")
        String additionalInfo;
        @SerializedName(value = "storeId")
        String storeId;

        /**
         * Leaves additionalInfo null, so callers of the two-id constructor send no extra info.
         */
        BindingParams(String bindingId, String storeId) {
            this.bindingId = bindingId;
            this.storeId = storeId;
        }

        public BindingParams(String bindingId, String additionalInfo, String storeId) {
            this.bindingId = bindingId;
            this.additionalInfo = additionalInfo;
            this.storeId = storeId;
        }
    }
}
