/*
 * Lists the existing legal documents. On a tap, it asks the hosting LegalInformationActivity to
 * open the chosen document's URL in a web page. The layout id goes into the arguments under
 * layoutIdArg, just as in AuthWebViewFragment. onViewReady binds the RecyclerView that
 * onViewCreated then fills.
 */
package com.mirotra.customer.core.legal.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.legal.activity.LegalInformationActivity;
import com.mirotra.customer.core.legal.adapter.LegalDocumentAdapter;
import com.mirotra.customer.core.legal.documents.LegalDocument;
import com.mirotra.customer.core.R;

import rx.functions.Action1;

public class LegalDocumentsFragment extends BaseFragment {

    private RecyclerView documentList;

    public static LegalDocumentsFragment newInstance() {
        final Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.legal_f_info);
        final LegalDocumentsFragment fragment = new LegalDocumentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View root) {
        this.documentList = (RecyclerView) findViewById(R.id.legal_documentList);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.common.legal");

        getActivity().setTitle(R.string.legal_information);

        documentList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list from getExistingDocuments goes to the adapter, which may remove the tenant
        // policy from it. The raw Action1 receives an Object, which is cast back to LegalDocument.
        documentList.setAdapter(new LegalDocumentAdapter(LegalDocument.getExistingDocuments(), new Action1() {
            @Override
            public void call(Object o) {
                showDialogFragment((LegalDocument) o);
            }
        }));
    }

    private void showDialogFragment(final LegalDocument legalDocument) {
        // The cast requires this fragment to be hosted by LegalInformationActivity; any other host
        // makes it throw ClassCastException.
        final LegalInformationActivity activity = (LegalInformationActivity) getActivity();
        activity.showWebDocument(legalDocument.nameRes, legalDocument.documentUrl);
    }
}
