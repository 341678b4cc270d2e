package com.mirotra.customer.core.common.misc;

/**
 * Regions the app is built for; code is the two-letter country code (cca2), as phone number
 * parsing and the country picker expect it.
 */
public enum RegionCode {
    RUSSIA("RU"),
    INDIA("IN");

    /**
     * Upper-case two-letter form, as ISO 3166-1 alpha-2 codes are written.
     */
    public final String code;

    RegionCode(String code) {
        this.code = code;
    }
}
