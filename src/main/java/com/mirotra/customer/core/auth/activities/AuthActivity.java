package com.mirotra.customer.core.auth.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import com.mirotra.customer.core.auth.component.AuthComponent;
import com.mirotra.customer.core.auth.component.activity.DaggerAuthActivityComponent;
import com.mirotra.customer.core.auth.component.module.AuthActivityModule;
import com.mirotra.customer.core.auth.component.presenter.AuthPresenter;
import com.mirotra.customer.core.auth.component.view.AuthView;
import com.mirotra.customer.core.auth.forms.ForgetPasswordFragment;
import com.mirotra.customer.core.auth.forms.LoginFragment;
import com.mirotra.customer.core.auth.forms.PhoneFormFragment;
import com.mirotra.customer.core.auth.forms.RegisterFragment;
import com.mirotra.customer.core.auth.forms.StartScreenFragment;
import com.mirotra.customer.core.auth.forms.VerifyPhoneFragment;
import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.R;

/**
 * Hosts the sign in, sign up and recovery forms. The forms drive its toolbar (one action button
 * and a progress indicator) through AuthView and reach the presenter through AuthComponent. It
 * finishes with RESULT_OK once an account is saved.
 */
public class AuthActivity extends BaseActivity implements AuthView, AuthComponent {

    AuthPresenter presenter;

    private Button actionButton;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injected first: the first form is added in super.onCreate and asks for the presenter.
        DaggerAuthActivityComponent.builder()
                .setAuthActivityModule(new AuthActivityModule(this))
                .setApplicationComponent(Application.getAppComponent())
                .build()
                .inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auth_a;
    }

    @Override
    protected Fragment loadStores() {
        return StartScreenFragment.newInstance();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        actionButton = (Button) findViewById(R.id.auth_actionButton);
        progress = findViewById(R.id.auth_progress);
    }

    @Override
    public AuthPresenter getPresenter() {
        return presenter;
    }

    // region AuthView: forms

    @Override
    public void showSignIn() {
        replaceFragment(LoginFragment.newInstance());
    }

    @Override
    public void showSignUp() {
        replaceFragment(RegisterFragment.newInstance());
    }

    @Override
    public void showRecovery() {
        replaceFragment(ForgetPasswordFragment.newInstance());
    }

    /**
     * Back to the start screen, the bottom of the back stack.
     */
    @Override
    public void showMain() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * A resent code keeps the code form that is already shown.
     */
    @Override
    public void showCodeSent(String login) {
        hideLoading();
        if (!(getCurrentFragment() instanceof VerifyPhoneFragment)) {
            replaceFragment(VerifyPhoneFragment.newInstance());
        }
    }

    @Override
    public void showPhoneForm(String externalToken) {
        hideLoading();
        replaceFragment(PhoneFormFragment.newInstance(externalToken));
    }

    @Override
    public void finishAuth(Boolean withSms) {
        hideLoading();
        if (withSms) {
            replaceFragment(VerifyPhoneFragment.newInstance());
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void showContent() {
        hideLoading();
    }

    // endregion

    // region AuthView: toolbar and state

    @Override
    public void resetToolbar() {
        progress.setVisibility(View.GONE);
        hideActionButton();
    }

    @Override
    public void setActionButton(String text, View.OnClickListener listener) {
        actionButton.setText(text);
        actionButton.setOnClickListener(listener);
        actionButton.setEnabled(true);
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideActionButton() {
        actionButton.setOnClickListener(null);
        actionButton.setVisibility(View.GONE);
    }

    @Override
    public void setBackButtonVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(visible);
        }
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
        actionButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        progress.setVisibility(View.GONE);
        actionButton.setEnabled(true);
    }

    @Override
    public void resetButtons() {
        actionButton.setEnabled(true);
    }

    @Override
    public void showError(Throwable throwable) {
        hideLoading();
        showDialog(ApiClient.createErrorDialogForContext(throwable, this));
    }

    @Override
    public void showAccountNotFound(String contact) {
        hideLoading();
        showDialog(Dialogs.showMessageDialog(this, getString(R.string.auth_account_not_found_title),
                getString(R.string.auth_account_not_found_details, contact)));
    }

    @Override
    public Context getContext() {
        return this;
    }

    // endregion
}
