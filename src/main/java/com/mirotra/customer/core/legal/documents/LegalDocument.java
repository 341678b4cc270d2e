/*
 * Lists the legal documents that have a URL, each paired with the string resource for its title.
 * Each constant reads its URL from the app component's cache component once, when the enum class
 * is first loaded, so the app component must already exist by then. Later changes to the cached
 * URLs are not seen by these constants.
 */
package com.mirotra.customer.core.legal.documents;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.List;

public enum LegalDocument {

    TENANT_POLICY(R.string.legal_privacy_policy_title, Application.getAppComponent().getCacheComponent().getTenantPolicyUrl()),
    PRIVACY_POLICY(R.string.legal_privacy_policy_title, Application.getAppComponent().getCacheComponent().getPrivacyPolicyUrl()),
    TERMS_OF_SERVICE(R.string.legal_terms_service_title, Application.getAppComponent().getCacheComponent().getTermsOfServiceUrl()),
    PURCHASE_TERMS(R.string.legal_purchase_terms_title, Application.getAppComponent().getCacheComponent().getPurchaseTermsUrl()),
    EULA(R.string.legal_eula_title, Application.getAppComponent().getCacheComponent().getEulaUrl());

    public final int nameRes;

    public final String documentUrl;

    LegalDocument(@StringRes int nameRes, String documentUrl) {
        this.nameRes = nameRes;
        this.documentUrl = documentUrl;
    }

    /**
     * Returns a new list each call, in declaration order, leaving out documents whose URL is null
     * or empty.
     */
    public static List<LegalDocument> getExistingDocuments() {
        List<LegalDocument> documents = new ArrayList<>();
        for (LegalDocument document : values()) {
            if (!TextUtils.isEmpty(document.documentUrl)) {
                documents.add(document);
            }
        }

        return documents;
    }

}
