/*
 * Base region settings; IndiaRegionConfig subclasses it. Onboarding follows the global feature
 * flag rather than a per-region value.
 */
package com.mirotra.customer.core.common.application.region;

import com.mirotra.customer.core.FeatureFlags;
import com.mirotra.customer.core.common.misc.RegionCode;
import com.mirotra.customer.core.R;

public class RussiaRegionConfig implements RegionConfig {

    @Override
    public boolean isOnboardingEnabled() {
        return FeatureFlags.onboardingEnabled;
    }

    @Override
    public String getRegionCode() {
        return RegionCode.RUSSIA.code;
    }

    @Override
    public String getCountryCode() {
        return RegionCode.RUSSIA.code;
    }

    @Override
    public int getPoweredByLogoRes() {
        return R.drawable.logo_powered_ru;
    }

    /**
     * Null means no title resource, so callers must check before using it.
     */
    @Override
    public Integer getTitleRes() {
        return null;
    }

    /**
     * A fixed value that IndiaRegionConfig inherits unchanged.
     */
    @Override
    public double getMinOrderAmount() {
        return 100000;
    }
}
