/*
 * Fixed endpoint and link settings for one tenant. It uses the same API base, image base and
 * tenant alias as IndiaTenantConfig, but it supplies a terms-agreement link and a privacy link and
 * no terms-of-use link.
 */
package com.mirotra.customer.core.common.application.config.tenant.endpoints;

public class RussiaTenantConfig implements TenantConfig {

    @Override
    public String getApiUrl() {
        return "https://customer-ten-api.vendor.example/api";
    }

    @Override
    public String getImageUrl() {
        return "https://img-api.vendor.example";
    }

    /**
     * Support, help and terms of use return null here, so callers must handle a missing link.
     */
    @Override
    public String getSupportUrl() {
        return null;
    }

    @Override
    public String getTermsAgreementUrl() {
        return "http://store.example/terms-of-use-agreement.html";
    }

    @Override
    public String getHelpUrl() {
        return null;
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return "http://store.example/privacy.html";
    }

    @Override
    public String getTenantAlias() {
        return "shop.vendor.example";
    }

    @Override
    public String getTermsOfUseUrl() {
        return null;
    }

    @Override
    public String getPlayStoreUrl() {
        return "http://play.google.com/store/apps/details?id=com.yumasoft.ypos.cavefirepizza.customer";
    }
}
