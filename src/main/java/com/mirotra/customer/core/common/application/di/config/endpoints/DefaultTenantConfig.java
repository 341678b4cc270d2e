package com.mirotra.customer.core.common.application.di.config.endpoints;

import com.mirotra.customer.core.common.application.config.tenant.endpoints.RussiaTenantConfig;

/**
 * The tenant this build runs for: the Russia tenant, matching the Russia region config. The API
 * and image hosts can be pointed elsewhere (a test server, say) with the system properties
 * "mirotra.apiUrl" and "mirotra.imageUrl", without changing code.
 */
public class DefaultTenantConfig extends RussiaTenantConfig {
    public static final String API_URL_PROPERTY = "mirotra.apiUrl";
    public static final String IMAGE_URL_PROPERTY = "mirotra.imageUrl";

    @Override
    public String getApiUrl() {
        // The property is read on every call, so a value set at runtime applies to the next URL
        // built. Without it, the Russia tenant's host is used.
        return System.getProperty(API_URL_PROPERTY, super.getApiUrl());
    }

    @Override
    public String getImageUrl() {
        return System.getProperty(IMAGE_URL_PROPERTY, super.getImageUrl());
    }
}
