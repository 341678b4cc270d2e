/*
 * Hosts the legal screens in a drawer activity: it starts with the document list, and
 * showWebDocument swaps in a web page fragment for a chosen document.
 */
package com.mirotra.customer.core.legal.activity;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.auth.phone.StringPair;
import com.mirotra.customer.core.base.activity.DrawerActivity;
import com.mirotra.customer.core.legal.ui.AuthWebViewFragment;
import com.mirotra.customer.core.legal.ui.LegalDocumentsFragment;

public class LegalInformationActivity extends DrawerActivity {

    @Override
    protected Fragment loadStores() {
        return LegalDocumentsFragment.newInstance();
    }

    /**
     * nameRes is a string resource, resolved here so the fragment gets the title as plain text
     * next to the URL.
     */
    public void showWebDocument(final int nameRes, final String url) {
        final StringPair pair = new StringPair();
        pair.first = getString(nameRes);
        pair.second = url;

        replaceFragment(AuthWebViewFragment.newInstance(pair));
    }
}
