/*
 * Empty supertype shared by OrderCheckout and OrderDetails; it holds no state.
 */
package com.mirotra.customer.core.order.checkout;

public class OrderBase {
}
