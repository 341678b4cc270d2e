/*
 * Bundles what one payment needs: a reference, amount, order id, an optional tip and payment
 * option, and the order, customer profile and an enabled flag. The shorter constructor leaves tip
 * and option null, so callers of getTip and getOption must handle null. Order, profile and the
 * flag are final, and the remaining fields are private with getters only, so the shown code never
 * changes them after construction.
 */
package com.mirotra.customer.core.payment.model;

import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import java.math.BigDecimal;

public class PaymentDetails {

    private String reference;
    private BigDecimal amount;
    private Long orderId;
    private BigDecimal tip;
    private PaymentOption option;
    private final OrderDetails order;
    private final CustomerDto profile;
    /**
     * Read back only through isEnabled; the class itself never branches on it.
     */
    private final boolean enabled;

    public PaymentDetails(String reference, BigDecimal amount, Long orderId, OrderDetails order,
                          CustomerDto profile, boolean enabled) {
        this.reference = reference;
        this.amount = amount;
        this.orderId = orderId;
        this.order = order;
        this.profile = profile;
        this.enabled = enabled;
    }

    /**
     * Fills the same fields as the shorter form, plus tip and option.
     */
    public PaymentDetails(String reference, BigDecimal amount, Long orderId, BigDecimal tip, PaymentOption option,
                          OrderDetails order, CustomerDto profile, boolean enabled) {
        this.reference = reference;
        this.amount = amount;
        this.orderId = orderId;
        this.tip = tip;
        this.option = option;
        this.order = order;
        this.profile = profile;
        this.enabled = enabled;
    }

    public String getReference() {
        return reference;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Long getOrderId() {
        return orderId;
    }

    public BigDecimal getTip() {
        return tip;
    }

    public PaymentOption getOption() {
        return option;
    }

    public OrderDetails getOrder() {
        return order;
    }

    public CustomerDto getProfile() {
        return profile;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
