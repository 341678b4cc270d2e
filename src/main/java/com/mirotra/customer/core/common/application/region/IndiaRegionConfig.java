/*
 * Inherits every setting from RussiaRegionConfig and replaces only the region code, the country
 * code and the powered-by logo. The onboarding flag, the null title and the minimum order amount
 * are shared.
 */
package com.mirotra.customer.core.common.application.region;

import com.mirotra.customer.core.common.misc.RegionCode;
import com.mirotra.customer.core.R;

public final class IndiaRegionConfig extends RussiaRegionConfig {

    @Override
    public String getRegionCode() {
        return RegionCode.INDIA.code;
    }

    @Override
    public String getCountryCode() {
        return RegionCode.INDIA.code;
    }

    @Override
    public int getPoweredByLogoRes() {
        return R.drawable.logo_powered_in;
    }
}
