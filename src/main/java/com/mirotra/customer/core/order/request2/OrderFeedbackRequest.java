/*
 * Sends feedback for an order to the leave-feedback URL and splits its data: the order id goes
 * into the query string, and the subject id and message go into the request body. The reply is
 * parsed as ApiResponse.
 */
package com.mirotra.customer.core.order.request2;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.SessionRequest;
import com.mirotra.customer.core.common.network.ApiUrls;

public class OrderFeedbackRequest extends SessionRequest<ApiResponse> {
    private MessageBody body;

    public OrderFeedbackRequest(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener,
                                String orderId, String subjectId, String message) {
        // The query string has to be built inside the super call, before the body field can be
        // set, so the id gets its own small params class.
        super(ApiUrls.OrderUrls.LeaveFeedbackUrls.url + "?" + toQueryString(new OrderIdOnlyBody(orderId)),
            ApiResponse.class, listener, errorListener, orderId);

        this.body = new MessageBody(subjectId, message);
    }

    /**
     * Returns only subject and message; the order id is not repeated in the body.
     */
    @Override
    protected Object getBodyObject() {
        return body;
    }

    private static class OrderIdOnlyBody extends ApiRequest.RequestParams {
        @SerializedName("orderId")
        String orderId;

        public OrderIdOnlyBody(String orderId) {
            this.orderId = orderId;
        }
    }


    static class MessageBody extends ApiRequest.RequestParams {
        @SerializedName("subjectId")
        String subjectId;

        @SerializedName("message")
        String message;

        public MessageBody(String subjectId, String message) {
            super();
            this.subjectId = subjectId;
            this.message = message;
        }
    }
}
