package com.mirotra.customer.core.common.misc;

/**
 * One row of the country calling-code picker: one calling code of one country.
 */
public class CallingCodeInfo {
    public String name;
    public String iso3;
    public String cca2;
    public String flag;
    /**
     * A single code, unlike CountryInfo.callingCodes, which may hold several.
     */
    public String callingCode;
}
