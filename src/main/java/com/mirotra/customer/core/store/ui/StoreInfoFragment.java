/*
 * Shows a store's details: name, an initial-letter placeholder, rating, logo, contact lines,
 * address, description and points. Until the store arrives, the placeholder shows the first letter
 * of the "extra_store_name" intent extra. Each emission from the parent's store stream sets the
 * store field and rebinds every view. If a host is configured and the user is logged in, the
 * profile is fetched and a positive points value from it overwrites the points text; profile
 * errors are only logged. Tapping the address row hands the store to the hosting activity, which
 * must implement StoreSource, and tapping the phone row dials the store.
 */
package com.mirotra.customer.core.store.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.base.activity.StoreSource;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.misc.PlaceholderTarget;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.order.StoreParentFragment;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoreInfoFragment extends BaseFragment {
    private TextView descriptionView;
    private TextView addressView;
    private ImageView iconView;
    private TextView phoneView;
    private TextView websiteView;
    private TextView emailView;
    private RatingBar ratingBar;
    private TextView nameView;
    private TextView placeholderView;
    private LoadingStateController loadingHelper;
    /**
     * Stays null until the store stream first emits. The click handlers read it, so a tap before
     * then sees null.
     */
    private Store store;
    private TextView errorLabel;
    private TextView pointsView;
    private View aboutUsLayout;

    public static Fragment newInstance() {
        StoreInfoFragment fragment = new StoreInfoFragment();

        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.store_f_info);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onViewReady(View v) {
        nameView = (TextView) findViewById(R.id.store_name);
        placeholderView = (TextView) findViewById(R.id.store_placeholder);
        ratingBar = (RatingBar) findViewById(R.id.store_ratingBar);
        iconView = (ImageView) findViewById(R.id.store_infoIcon);
        phoneView = (TextView) findViewById(R.id.store_infoPhone);
        emailView = (TextView) findViewById(R.id.store_infoEmail);
        websiteView = (TextView) findViewById(R.id.store_infoWebSite);
        addressView = (TextView) findViewById(R.id.store_infoAddress);
        descriptionView = (TextView) findViewById(R.id.store_infoDescriptionFulltext);
        aboutUsLayout = findViewById(R.id.store_aboutUsLayout);
        errorLabel = (TextView) findViewById(R.id.error_label);
        pointsView = (TextView) findViewById(R.id.store_points);

        // Despite the handler names, the address row selects the store and the phone row dials.
        bindClickListener(R.id.store_infoAddressClickable, this::selectStore);
        bindClickListener(R.id.store_infoPhoneClickable, this::onAboutUsClick);
    }

    /**
     * Passes the current store, which may still be null, to the activity; the activity is cast to
     * StoreSource.
     */
    private void selectStore(View v) {
        ((StoreSource) getActivity()).onStoreSelected(store);
    }

    private void onAboutUsClick(View v) {
        showFullDescription();
    }

    /**
     * Dials only once a store is loaded and it has a phone value.
     */
    private void showFullDescription() {
        if (store != null && store.phone != null) {
            Navigator.dialPhone((BaseActivity)getActivity(), store.phone);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String preloadStoreName = getActivity().getIntent().getStringExtra("extra_store_name");
        if (!TextUtils.isEmpty(preloadStoreName)) {
            // The non-empty check above makes substring(0, 1) safe. For example, "Pizza Place"
            // shows "P".
            placeholderView.setText(preloadStoreName.substring(0, 1));
        }

        // Built before subscribing, because both setStore (through bindStore) and showError use
        // it.
        loadingHelper = new LoadingStateController.LoadingStateBuilder().loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out).build();

        // Observed on the main thread because bindStore updates views.
        viewSubscriptions.add(
                getStoreParent().observeStore()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setStore, this::showError)
        );

        if (!NetUtils.isHostMissing()) {
            if (PosAccount.isLogged()) {
                // This result and store.tenantPoints both write pointsView, so whichever positive
                // value arrives last is shown.
                Application.getAppComponent().getProfileService().fetchProfile()
                        .subscribe(this::bindProfilePoints, StoreInfoFragment::logProfileError);
            }
        }
    }

    private void setStore(Store store) {
        this.store = store;

        bindStore();
    }

    private void showError(Throwable throwable) {
        errorLabel.setText(ApiClient.buildErrorMessage(throwable, this).getMessage());
        loadingHelper.showError();
    }

    private void bindProfilePoints(CustomerDto profile) {
        setPoints(profile.points);
    }

    /**
     * The throwable is discarded and only a debug line is logged, so the store details still show
     * when the profile fails.
     */
    private static void logProfileError(Throwable err) {
        Logger.logDebug("ignoring profile error");
    }

    private StoreParentFragment getStoreParent() {
        return (StoreParentFragment) getParentFragment();
    }

    private void bindStore() {
        setPoints(store.tenantPoints);

        nameView.setText(store.storeName);
        // storeName must be non-null and non-empty here, or substring throws.
        placeholderView.setText(store.storeName.substring(0, 1));
        // The rating is scaled by the star count. For example, a rating of 0.8 on a 5-star bar
        // gives 4.0 stars.
        float rating = store.rating * ratingBar.getNumStars();
        ratingBar.setRating(rating);

        // store.tenant must be non-null; only the logo and its image id are null-checked.
        if (store.tenant.tenantImage != null && store.tenant.tenantImage.imageId != null) {
            // Loads the logo into iconView through a PlaceholderTarget that wraps the letter
            // placeholder view.
            ImageLoader.loadSquare(store.tenant.tenantImage.imageId, 84, true)
                    .placeholder(R.color.transparent)
                    .into(iconView, new PlaceholderTarget(placeholderView));
        } else {
            // Without a logo, a transparent color is loaded so iconView still gets a request and
            // shows nothing.
            ImageLoader.getPicasso()
                    .load(R.color.transparent)
                    .placeholder(R.color.transparent)
                    .into(iconView);
        }

        // A null or empty phone, email or URL hides its row instead of showing blank text.
        if (store.phone != null && !TextUtils.isEmpty(store.phone)) {
            phoneView.setText(FormatUtils.formatPhoneNumber(store.phone));
        } else {
            phoneView.setVisibility(View.GONE);
        }

        if (store.email != null && !TextUtils.isEmpty(store.email)) {
            emailView.setText(store.email);
        } else {
            emailView.setVisibility(View.GONE);
        }

        if (store.url != null && !TextUtils.isEmpty(store.url)) {
            websiteView.setText(store.url);
        } else {
            websiteView.setVisibility(View.GONE);
        }

        // Produces "street, city postal". A missing part becomes an empty string: with no street,
        // city "Springfield" and code "12345", the result is ", Springfield 12345". Street must
        // also be non-empty to be used, while city and postal code only need to be non-null.
        addressView.setText(String.format("%s, %s %s",
                store.address != null && store.address.street != null && !store.address.street.isEmpty() ?
                        store.address.street 
                        : "",
                store.address != null && store.address.city != null ?
                        store.address.city
                        : "",
                store.address != null && store.address.postalCode != null ?
                        store.address.postalCode
                        : ""));

        if (!TextUtils.isEmpty(store.description)) {
            descriptionView.setText(store.description);
        } else {
            // An empty description hides the whole about-us section, not just the text view.
            aboutUsLayout.setVisibility(View.GONE);
        }

        loadingHelper.showContent();
    }

    private void setPoints(Integer points) {
        // Points show only when hasView() is true and the value is positive;
        // otherwise the previous text stays unchanged.
        if (hasView() && (points != null) && (points > 0)) {
            // The null check runs before the > 0 test, so a null Integer is never unboxed.
            pointsView.setText(FormatUtils.formatPointsMessage(points, getContext()));
        }
    }
}
