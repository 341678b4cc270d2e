/*
 * ApiResponse whose body is read as a PaymentFormInfo, which carries the payment form's URL.
 */
package com.mirotra.customer.core.payment.api.response;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.payment.api.model.PaymentFormInfo;

public class PaymentFormResponse extends ApiResponse<PaymentFormInfo> {
}
