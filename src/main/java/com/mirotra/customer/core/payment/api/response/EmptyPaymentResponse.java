/*
 * ApiResponse declared without a body type, so it adds no fields to the base reply.
 */
package com.mirotra.customer.core.payment.api.response;

import com.mirotra.customer.core.base.request.ApiResponse;

public class EmptyPaymentResponse extends ApiResponse {
}
