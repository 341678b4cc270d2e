/*
 * Loads the promo list from the network and shows it as a grid, switching one
 * LoadingStateController among loading, content, empty and error views. onViewReady looks up the
 * list, toolbar and error label and binds the retry button. onViewCreated installs the toolbar on
 * the hosting MainActivity, builds the state controller and starts the first load. The request's
 * success callback sets a grid adapter whose column count depends on the current window width; its
 * failure callback shows an error message, and retry repeats the same load.
 */
package com.mirotra.customer.core.promo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.promo.adapter.PromoAdapter;
import com.mirotra.customer.core.promo.remote.request.PromoListRequest;
import com.mirotra.customer.core.promo.remote.response.PromoListResponse;
import com.mirotra.customer.core.R;

public class PromoListFragment extends BaseFragment {

    private RecyclerView promosList;
    private Toolbar toolbar;

    private TextView errorLabel;
    /**
     * Created in onViewCreated; loadPromos and both callbacks use it, so it must exist before any
     * load starts.
     */
    LoadingStateController stateView;

    public static Fragment newInstance() {
        Fragment fragment = new PromoListFragment();

        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.promo_f_list);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.promo.list");

        // The cast requires the host to be a MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        activity.setToolbar(toolbar);
       getActivity().setTitle(R.string.promoActivityTitle);

        stateView = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.promosList))
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        loadPromos();
    }

    private void loadPromos() {
        // The loading view is shown before the request is queued, so a retry from the error view
        // switches back to loading.
        stateView.showLoading();
        NetUtils.addRequest(new PromoListRequest(this::showDialogFragment, this::showError));
    }

    private void showDialogFragment(PromoListResponse result) {
        // The span count is worked out on each successful load, from the window width at that
        // moment.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), calculateSpanCount());
        promosList.setLayoutManager(layoutManager);

        // result.result.results must not be null; an empty list still gets an adapter, and then
        // the empty view is shown instead of content.
        promosList.setAdapter(new PromoAdapter(getActivity(), result.result.results));

        if (result.result.results.isEmpty()) {
            stateView.showEmpty();
        } else {
            stateView.showContent();
        }
    }

    private void showError(VolleyError error) {
        stateView.showError();

        // The label text is the message of the error that ApiClient builds from the Volley error
        // and this fragment.
        errorLabel.setText(ApiClient.buildErrorMessage(error, this).getMessage());
    }

    public int calculateSpanCount() {
        int restaurantsInRow = 1;

        // Falls back to one column until the fragment's view has a width; the check uses the
        // fragment's view, but the width used is the whole window's decor view.
        if (getView() != null && getView().getWidth() > 0) {
            int windowWidth = getActivity().getWindow().getDecorView().getWidth();
            int elementWidth = getResources().getDimensionPixelSize(R.dimen.restaurant_view_width);
            // Columns that fit when each item takes 17/16 of its width
            restaurantsInRow = windowWidth / (elementWidth * 17 / 16);
            Logger.logDebugWithSource(this, String.valueOf(restaurantsInRow));
            // A window narrower than one padded item gives 0, which is raised to 1.
            restaurantsInRow = restaurantsInRow > 0 ? restaurantsInRow : 1;
        } else {
            Logger.logErrorWithSource(this, "view empty");
        }
        return restaurantsInRow;
    }

    /**
     * Bound to the try-again button in onViewReady; it reloads the whole list from scratch.
     */
    final void onRetryClicked(View view) {
        loadPromos();
    }

    @Override
    protected void onViewReady(View view) {
        promosList = (RecyclerView) findViewById(R.id.promosList);
        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        errorLabel = (TextView) findViewById(R.id.error_label);

        bindClickListener(R.id.try_again_button, this::onRetryClicked);
    }
}
