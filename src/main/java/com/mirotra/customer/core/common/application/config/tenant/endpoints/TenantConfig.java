package com.mirotra.customer.core.common.application.config.tenant.endpoints;

/**
 * A tenant's server addresses, alias and legal links. A null link means the tenant has no such
 * page.
 */
public interface TenantConfig {

    /**
     * Base of the REST API, e.g. "https://host/api"; request URLs are built as base + "/Account/Login".
     */
    String getApiUrl();

    /**
     * Base of the image host; images are loaded from base + "/image/WxH/id.png".
     */
    String getImageUrl();

    String getSupportUrl();

    String getTermsAgreementUrl();

    String getHelpUrl();

    String getPrivacyPolicyUrl();

    /**
     * Sent with every API request in the TenantAlias header.
     */
    String getTenantAlias();

    String getTermsOfUseUrl();

    String getPlayStoreUrl();

    /**
     * The tenant's own policy page; none unless a tenant provides one.
     */
    default String getTenantPolicyUrl() {
        return null;
    }

    /**
     * Tenants publish their terms either as the terms agreement or as the terms of use.
     */
    default String getTermsOfServiceUrl() {
        // A tenant with neither link gets null here, meaning it has no terms page.
        return getTermsAgreementUrl() != null ? getTermsAgreementUrl() : getTermsOfUseUrl();
    }

    /**
     * Null defaults let a tenant without such a page leave these unimplemented.
     */
    default String getPurchaseTermsUrl() {
        return null;
    }

    default String getEulaUrl() {
        return null;
    }
}
