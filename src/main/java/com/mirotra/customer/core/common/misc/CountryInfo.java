package com.mirotra.customer.core.common.misc;

import java.util.List;
import java.util.Map;

/**
 * One country as listed in the bundled countries file (R.raw.countries). localizedNames is keyed
 * by ISO 639-2 language code, as Locale.getISO3Language returns it.
 */
public class CountryInfo {
    /**
     * A country may have several codes; the picker shows one row for each code.
     */
    public List<String> callingCodes;
    public Map<String, String> localizedNames;
    public String defaultName;
    public String iso3;
    public String cca2;
    public String flag;
}
