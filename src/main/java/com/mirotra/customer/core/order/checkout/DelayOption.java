/*
 * Three fixed delay choices, each storing its length in milliseconds converted from minutes, so
 * FIVE_MIN holds 300000.
 */
package com.mirotra.customer.core.order.checkout;

import java.util.concurrent.TimeUnit;

public enum DelayOption {
    FIVE_MIN(TimeUnit.MINUTES.toMillis(5)),
    TEN_MIN(TimeUnit.MINUTES.toMillis(10)),
    THIRTY_MIN(TimeUnit.MINUTES.toMillis(30));

    private final long delayAmountMs;

    DelayOption(long l) {
        delayAmountMs = l;
    }

    public long getDelayAmountMs() {
        return delayAmountMs;
    }

}
