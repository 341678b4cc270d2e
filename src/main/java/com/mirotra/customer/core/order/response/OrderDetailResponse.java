package com.mirotra.customer.core.order.response;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.order.dto.OrderDetails;

/**
 * Full details of one placed order: store, items, totals and status history.
 */
public class OrderDetailResponse extends ApiResponse<OrderDetails> {
}
