package com.mirotra.customer.core.auth.forms;

import android.os.Bundle;
import android.view.View;

import com.mirotra.customer.core.auth.component.view.AuthView;
import com.mirotra.customer.core.auth.phone.StringPair;
import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.config.tenant.endpoints.TenantConfig;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.R;

/**
 * The auth screen's first form: StartFragment's sign in and sign up, plus external sign-in and
 * the tenant's privacy policy and terms pages.
 */
public class StartScreenFragment extends StartFragment {

    public static StartScreenFragment newInstance() {
        StartScreenFragment fragment = new StartScreenFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f_start);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        bindClickListener(R.id.start_facebookButton, ThirdActionClickListener.create(this));
        bindClickListener(R.id.start_privacyPolicy, FourthActionClickListener.create(this));
        bindClickListener(R.id.start_terms, FifthActionClickListener.create(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Coming back from a form leaves that form's action button in the toolbar.
        AuthView authView = (AuthView) getActivity();
        authView.resetToolbar();
        authView.setBackButtonVisible(true);
    }

    final void onFacebookClicked(View view) {
        // There is no Facebook sign-in in this build to get the external token from.
        showDialog(Dialogs.showMessageDialog(getActivity(), getString(R.string.error),
                getString(R.string.start_facebook_unavailable)));
    }

    final void onPrivacyPolicyClicked(View view) {
        TenantConfig tenant = Application.getAppComponent().getCacheComponent();
        showWebPage(getString(R.string.start_privacy_policy), tenant.getPrivacyPolicyUrl());
    }

    final void onTermsClicked(View view) {
        TenantConfig tenant = Application.getAppComponent().getCacheComponent();
        showWebPage(getString(R.string.start_terms), tenant.getTermsOfServiceUrl());
    }

    private void showWebPage(String title, String url) {
        if (url != null) {
            ((BaseActivity) getActivity()).replaceFragment(ExternalWebFragment.newInstance(new StringPair(title, url)));
        }
    }
}
