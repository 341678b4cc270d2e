/*
 * Builds the session request to the try-pay URL that starts paying an order and expects a
 * PaymentFormResponse, whose body carries the form URL. Both constructors pass orderId to
 * SessionRequest and build a ProcessPaymentParams, which getBodyObject returns as the body; the
 * second constructor also sets additionalInfo. The tip arrives as text and becomes a BigDecimal
 * inside the params constructor. Malformed tip text therefore fails while the request object is
 * being built, not when it is sent.
 */
package com.mirotra.customer.core.payment.api.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.SessionRequest;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.payment.api.response.PaymentFormResponse;

import java.math.BigDecimal;

public class ProcessPaymentRequest extends SessionRequest<PaymentFormResponse> {

    private ProcessPaymentParams params;

    public ProcessPaymentRequest(Response.Listener<PaymentFormResponse> responseListener,
                                 Response.ErrorListener errorListener, String orderId, String storeId,
                                 PaymentProcessorType transactionType, String tipAmount, String bindingId) {
        super(ApiUrls.OrderUrls.TryPayUrls.url,
                PaymentFormResponse.class, responseListener, errorListener, orderId);
        params = new ProcessPaymentParams(orderId, storeId, tipAmount, transactionType, bindingId);
    }

    public ProcessPaymentRequest(Response.Listener<PaymentFormResponse> responseListener,
                                 Response.ErrorListener errorListener, String orderId, String storeId,
                                 PaymentProcessorType transactionType, String tipAmount, String bindingId, String additionalInfo) {
        super(ApiUrls.OrderUrls.TryPayUrls.url,
                PaymentFormResponse.class, responseListener, errorListener, orderId);
        params = new ProcessPaymentParams(orderId, storeId, tipAmount, transactionType, bindingId, additionalInfo);
    }

    @Override
    protected Object getBodyObject() {
        return params;
    }

    static class ProcessPaymentParams extends ApiRequest.RequestParams {
        @SerializedName(value = "orderId")
        String orderId;
        @SerializedName(value = "storeId")
        String storeId;
        @SerializedName(value = "transactionType")
        PaymentProcessorType transactionType;
        /**
         * Gson writes a BigDecimal as a JSON number, so the tip goes out numeric even though
         * callers supply text.
         */
        @SerializedName(value = "tipAmount")
        BigDecimal tipAmount;
        @SerializedName(value = "bindingId")
        String bindingId;
        @SerializedName(value = "additionalInfo")
        String additionalInfo;

        public ProcessPaymentParams(String orderId, String storeId, String tipAmount, PaymentProcessorType transactionType, String bindingId) {
            this.orderId = orderId;
            this.storeId = storeId;
            this.transactionType = transactionType;
            // TextUtils.isEmpty is true for both null and "", so a missing tip is sent as 0
            // instead of failing.
            if (TextUtils.isEmpty(tipAmount)) {
                this.tipAmount = BigDecimal.ZERO;
            } else {
                // Plain or exponent decimal text is accepted, and "5.50" keeps its scale of 2.
                // Text such as "5,50" or "abc" throws NumberFormatException out of the request
                // constructor.
                this.tipAmount = new BigDecimal(tipAmount);
            }
            this.bindingId = bindingId;
        }

        public ProcessPaymentParams(String orderId, String storeId, String tipAmount, PaymentProcessorType transactionType, String bindingId, String additionalInfo) {
            // Delegates so that the tip conversion lives in one place. additionalInfo is set
            // afterwards and stays null in the five-argument form.
            this(orderId, storeId, tipAmount, transactionType, bindingId);
            this.additionalInfo = additionalInfo;
        }
    }
}
