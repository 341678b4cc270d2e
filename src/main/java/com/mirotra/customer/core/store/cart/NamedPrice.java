/*
 * Holds an immutable pairing of a display name, an amount and a currency code.
 */
package com.mirotra.customer.core.store.cart;

import java.math.BigDecimal;

public class NamedPrice {
    public final String name;
    public final BigDecimal amount;
    public final String currency;

    public NamedPrice(String name, BigDecimal amount, String currency) {
        this.name = name;
        this.amount = amount;
        this.currency = currency;
    }
}
