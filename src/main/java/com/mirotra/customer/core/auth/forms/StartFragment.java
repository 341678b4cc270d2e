/*
 * Entry screen of the auth flow; its sign-in and sign-up buttons call through to the activity's
 * AuthPresenter. The injected RegionConfig decides the layout once the views are bound. With
 * onboarding on, a ViewPager of onboarding slides and its circle indicator are shown and the
 * full-screen logo is hidden; otherwise only the small logo is hidden. config must be injected in
 * onCreate and the views found in onViewReady before onViewCreated reads them.
 */
package com.mirotra.customer.core.auth.forms;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.mirotra.customer.core.auth.component.AuthComponent;
import com.mirotra.customer.core.auth.component.presenter.AuthPresenter;
import com.mirotra.customer.core.auth.slides.OnboardingAdapter;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.region.RegionConfig;
import com.mirotra.customer.core.R;

import me.relex.circleindicator.CircleIndicator;

public class StartFragment extends BaseFragment {

    ViewPager viewPager;
    CircleIndicator indicator;
    ImageView fullScreenLogo;
    ImageView smallLogo;

    /**
     * Set by the injector during onCreate and read in onViewCreated.
     */
    RegionConfig config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application.getAppComponent().inject(this);
    }

    @Override
    protected void onViewReady(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.start_viewpager);
        indicator = (CircleIndicator) view.findViewById(R.id.start_indicator);
        smallLogo = (ImageView) view.findViewById(R.id.start_smallLogo);

        bindClickListener(R.id.signIn_button, SignInClickListener.create(this));
        fullScreenLogo = (ImageView) view.findViewById(R.id.start_fullScreenLogo);
        bindClickListener(R.id.signUp_button, SignUpClickListener.create(this));
    }

    final void onSignInClicked(View view) {
        getPresenter().showSignIn();
    }

    final void onSignUpClicked(View view) {
        getPresenter().showSignUp();
    }

    /**
     * The hosting activity must implement AuthComponent; any other host makes this cast throw
     * ClassCastException.
     */
    private AuthPresenter getPresenter() {
        return ((AuthComponent) getActivity()).getPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (config.isOnboardingEnabled()) {
            viewPager.setAdapter(new OnboardingAdapter(getActivity()));
            indicator.setViewPager(viewPager);

            fullScreenLogo.setVisibility(View.GONE);
        } else {
            smallLogo.setVisibility(View.GONE);
        }
    }
}
