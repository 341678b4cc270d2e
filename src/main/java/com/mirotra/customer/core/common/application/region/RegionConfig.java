/*
 * Per-region settings. getTitleRes returns a boxed Integer, so an implementation can return null
 * for no title.
 */
package com.mirotra.customer.core.common.application.region;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public interface RegionConfig {
    boolean isOnboardingEnabled();
    String getRegionCode();
    String getCountryCode();
    @DrawableRes
    int getPoweredByLogoRes();
    @StringRes Integer getTitleRes();
    double getMinOrderAmount();
}
