/*
 * Builds the request that sends a new card to the create-payment-binding URL and reads the reply
 * as a CardBindingResponse. The constructor converts the CardData into an AddCardParams once.
 * getBodyObject then hands that same object to the base request as the body, serialized under the
 * JSON keys named in the annotations.
 */
package com.mirotra.customer.core.payment.api.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.payment.api.response.CardBindingResponse;
import com.mirotra.customer.core.payment.model.CardData;

import java.util.Date;

public class AddCardRequest extends ReloginRequest<CardBindingResponse> {

    /**
     * Built once in the constructor and returned unchanged by getBodyObject.
     */
    private AddCardParams params;

    public AddCardRequest(Response.Listener<CardBindingResponse> responseListener, Response.ErrorListener errorListener,
                          CardData data, String storeId, String requestId) {
        super(ApiUrls.AccountUrls.CreatePaymentBindingUrls.url, CardBindingResponse.class, responseListener, errorListener);
        params = new AddCardParams(data, storeId, requestId);
    }

    @Override
    protected Object getBodyObject() {
        return params;
    }

    static class AddCardParams extends ApiRequest.RequestParams {
        @SerializedName(value = "firstName")
        String firstName;
        @SerializedName(value = "lastName")
        String lastName;
        @SerializedName(value = "cardNumber")
        String cardNumber;
        @SerializedName(value = "expirationDate")
        Date expirationDate;
        @SerializedName(value = "cvn")
        String cvn;
        @SerializedName(value = "title")
        String title;
        @SerializedName(value = "requestId")
        String requestId;
        @SerializedName(value = "storeId")
        String storeId;

        public AddCardParams(CardData data, String storeId, String requestId) {
            title = data.title;

            // split the cardholder name into first and last name
            String[] parts = data.holderName.split(" ");
            // Only the first and last space-separated words are kept, so "Anna Maria Ivanova"
            // gives "Anna" and "Ivanova". A one-word name puts the same word in both fields, and a
            // leading space makes firstName empty. holderName must not be null.
            firstName = parts[0];
            lastName = parts[parts.length - 1];
            cardNumber = data.cardNumber;
            cvn = data.cvv;
            // Month and year are joined with a slash before parsing, so values 7 and 25 become the
            // text "7/25".
            expirationDate = FormatUtils.parseCardExpiry(data.expiryMonth + "/" + data.expiryYear);
            this.requestId = requestId;
            this.storeId = storeId;
        }
    }
}
