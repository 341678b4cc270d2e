/*
 * API response extending the raw ApiResponse, so its payload has no type argument.
 */
package com.mirotra.customer.core.order.history;

import com.mirotra.customer.core.base.request.ApiResponse;

public class OrderHistoryRequest extends ApiResponse {
}
