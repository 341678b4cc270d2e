package com.mirotra.customer.core.common;

/**
 * Constants shared by several screens.
 */
public final class CommonConstants {

    /**
     * How long the "resend code" button stays disabled after a code was sent, in ms. Same value as
     * RequestCodes.RESEND_DELAY.
     */
    public static final long RESEND_TIMEOUT_MS = RequestCodes.RESEND_DELAY;

    /**
     * Private so the class serves only as a holder of constants.
     */
    private CommonConstants() {
    }
}
