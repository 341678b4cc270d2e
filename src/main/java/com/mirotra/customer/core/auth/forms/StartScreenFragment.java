package com.mirotra.customer.core.auth.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mirotra.customer.core.auth.component.AuthComponent;
import com.mirotra.customer.core.auth.component.presenter.AuthPresenter;
import com.mirotra.customer.core.auth.component.view.AuthView;
import com.mirotra.customer.core.auth.phone.StringPair;
import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.config.tenant.endpoints.TenantConfig;
import com.mirotra.customer.core.R;

import java.util.Collections;

/**
 * The auth screen's first form: StartFragment's sign in and sign up, plus external sign-in and
 * the tenant's privacy policy and terms pages.
 */
public class StartScreenFragment extends StartFragment {

    private CallbackManager callbackManager;

    public static StartScreenFragment newInstance() {
        StartScreenFragment fragment = new StartScreenFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f_start);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                getPresenter().signInWithFacebook(result.getAccessToken().getUserId(), result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                // the user closed the Facebook sign-in: the start screen stays as it is
            }

            @Override
            public void onError(FacebookException error) {
                getPresenter().onError(error);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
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
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }

    final void onPrivacyPolicyClicked(View view) {
        TenantConfig tenant = Application.getAppComponent().getCacheComponent();
        showWebPage(getString(R.string.start_privacy_policy), tenant.getPrivacyPolicyUrl());
    }

    final void onTermsClicked(View view) {
        TenantConfig tenant = Application.getAppComponent().getCacheComponent();
        showWebPage(getString(R.string.start_terms), tenant.getTermsOfServiceUrl());
    }

    private AuthPresenter getPresenter() {
        return ((AuthComponent) getActivity()).getPresenter();
    }

    private void showWebPage(String title, String url) {
        if (url != null) {
            ((BaseActivity) getActivity()).replaceFragment(ExternalWebFragment.newInstance(new StringPair(title, url)));
        }
    }
}
