/*
 * Empty base class that CardAuthRequest extends; it adds no fields or behaviour.
 */
package com.mirotra.customer.core.payment.web.redirect.request;

public class PaymentRequestBase {
}
