/*
 * Fixed endpoint and link settings for one tenant. It uses the same API base, image base and
 * tenant alias as RussiaTenantConfig, but it supplies a terms-of-use link in place of a
 * terms-agreement link and a privacy link.
 */
package com.mirotra.customer.core.common.application.config.tenant.endpoints;

public class IndiaTenantConfig implements TenantConfig {

    @Override
    public String getApiUrl() {
        return "https://customer-ten-api.vendor.example/api";
    }

    @Override
    public String getImageUrl() {
        return "https://img-api.vendor.example";
    }

    /**
     * Support, terms agreement, help and privacy policy all return null here, so callers must
     * handle a missing link.
     */
    @Override
    public String getSupportUrl() {
        return null;
    }

    @Override
    public String getTermsAgreementUrl() {
        return null;
    }

    @Override
    public String getHelpUrl() {
        return null;
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return null;
    }

    @Override
    public String getTenantAlias() {
        return "shop.vendor.example";
    }

    @Override
    public String getTermsOfUseUrl() {
        return "http://vendor.example/terms-of-use-agreement.html";
    }

    @Override
    public String getPlayStoreUrl() {
        return "http://play.google.com/store/apps/details?id=com.yumasoft.ypos.cavefirepizza.customer";
    }
}
