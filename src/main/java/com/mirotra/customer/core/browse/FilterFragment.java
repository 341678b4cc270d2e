/*
 * Shows the store filter in a list and passes it to the host MainActivity. newInstance writes the
 * StoreFilter to JSON in the arguments, and onViewCreated parses it back into a new object.
 * FilterAdapter and applyFilter share that one object, so the filter passed to
 * rememberStoreForRadius is the instance the adapter was given. Applying starts from the toolbar
 * submit button or from the adapter through ApplyFilterAction.
 */
package com.mirotra.customer.core.browse;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.filter.FilterAdapter;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.store.data.StoreFilter;
import com.mirotra.customer.core.R;

public class FilterFragment extends BaseFragment {

    RecyclerView filterList;
    Toolbar toolbar;
    private StoreFilter storeFilter;
    private View submitButton;

    /**
     * Stores the filter as a Gson JSON string under store_list_filter, which onViewCreated reads
     * back; layoutIdArg carries the layout resource.
     */
    public static FilterFragment newInstance(StoreFilter storeFilter) {
        final Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.browse_f_filter);
        args.putString("store_list_filter", GsonUtils.getGson().toJson(storeFilter));
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(final View rootView) {
        filterList = (RecyclerView) findViewById2(R.id.filter_filterList);
        toolbar = (Toolbar) findViewById2(R.id.app_toolbar);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.storeFilters");
        Bundle args = getArguments();
        toolbar.setNavigationIcon(R.drawable.ic_clear_black_24dp);
        toolbar.setTitle(R.string.filters_label);
        toolbar.setNavigationOnClickListener(BackClickListener.create(this));
        // Existing children of toolbarArea are removed first so that only the submit button sits
        // in it, pinned to the top right.
        ViewGroup toolbarArea = (ViewGroup) toolbar.findViewById(R.id.toolbarArea);
        toolbarArea.removeAllViews();
        toolbarArea.setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // Inflated with no parent, so the button gets no layout params from the layout's root and
        // addView gives it the area's defaults.
        submitButton = LayoutInflater.from(getContext()).inflate(R.layout.common_ui_submit_button, null);
        submitButton.setOnClickListener(SubmitClickListener.create(this));
        toolbarArea.addView(submitButton);
        // Without arguments no adapter is set and storeFilter stays null, which applyFilter then
        // passes on as it is.
        if(args != null) {
            String storeFilterJson = args.getString("store_list_filter", "");
            filterList.setLayoutManager(new LinearLayoutManager(getContext()));
            storeFilter = GsonUtils.getGson().fromJson(storeFilterJson, StoreFilter.class);
            filterList.setAdapter(new FilterAdapter(storeFilter, ApplyFilterAction.create(this)));
        }
    }

    final void onBackClicked(final View view) {
        getActivity().onBackPressed();
    }

    final void onSubmitClicked(final View view) {
        applyFilter();
    }

    /**
     * The host activity must be a MainActivity, or the cast fails.
     */
    final void applyFilter() {
        ((MainActivity) getActivity()).rememberStoreForRadius(storeFilter);
    }
}
