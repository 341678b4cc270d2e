/*
 * ApiResponse whose body holds the payment processor's transaction status as a raw string.
 */
package com.mirotra.customer.core.payment.api.response;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiResponse;

public class TransactionStatusResponse extends ApiResponse<TransactionStatusResponse.TransactionStatusBody> {

    public static class TransactionStatusBody {

        /**
         * Gson fills status only from a key spelled exactly as written here.
         */
        @SerializedName(value = "paymentProcessorTransactionStaus") public String status;

    }
}
