/*
 * API response whose payload is typed as OrderResponse, with nothing added to ApiResponse.
 */
package com.mirotra.customer.core.order.history;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.order.dto.OrderResponse;

public class OrderDetailRequest extends ApiResponse<OrderResponse> {
}
