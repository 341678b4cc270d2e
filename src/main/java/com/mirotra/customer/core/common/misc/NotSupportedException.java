package com.mirotra.customer.core.common.misc;

/**
 * Thrown, or emitted as an Rx error, for an operation that a given implementation does not offer.
 */
public class NotSupportedException extends RuntimeException {

    /**
     * Unchecked, so it passes through Rx callbacks without a throws clause.
     */
    public NotSupportedException() {
        super();
    }

    public NotSupportedException(String message) {
        super(message);
    }
}
