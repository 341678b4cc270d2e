/*
 * Hosts the store browser screen: a collapsing search bar and a toolbar above a container that
 * shows either a list child fragment or a map child fragment. A toolbar button switches between
 * them, and mapMode records which one is shown and survives recreation through the saved state. A
 * Dagger component built in onCreate injects the presenter, which then drives the screen through
 * the StoreListComponent, PageCallback and PageSource methods at the bottom. Those callbacks look
 * up each child by its tag ("StoreListFragment" or "StoreListOnMapFragment") and forward results
 * only to children that currently have a view. Search text, filter results and picked locations
 * become presenter queries, limited to the map's visible region while in map mode.
 */
package com.mirotra.customer.core.browse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;
import com.mirotra.customer.core.base.fragments.NavigationFragment;
import com.mirotra.customer.core.location.StoreListComponent;
import com.mirotra.customer.core.callbacks.PageCallback;
import com.mirotra.customer.core.location.di.DaggerStoreListViewComponent;
import com.mirotra.customer.core.location.di.ViewInjector;
import com.mirotra.customer.core.location.module.StoreListPresenterModule;
import com.mirotra.customer.core.location.presenter.StoreListPresenter;
import com.mirotra.customer.core.paging.MapPageCallback;
import com.mirotra.customer.core.paging.PageSource;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.format.SafeToast;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.store.fetch.model.StoreSummary;
import com.mirotra.customer.core.store.data.StoreFilter;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class StoreListHolderFragment extends NavigationFragment implements StoreListComponent, PageCallback, PageSource {

    /**
     * Package-private rather than private because the members injector assigns it directly; it
     * stays null until onCreate runs the injection.
     */
    StoreListPresenter presenter;

    /**
     * Saved-state key under which mapMode is kept across recreation.
     */
    private static final String KEY_SIS_MAP_VIEW = "is_map_view";

    private SearchView searchView;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    /**
     * True while the map child is shown. onMapToggled flips it only after acting on the old value,
     * and it also decides the toolbar subtitle, the map button's icon, hasMore, and which kind of
     * search the presenter runs.
     */
    private boolean mapMode;
    private TextView filterCountView;
    private ViewInjector component;
    private View searchPanelView;

    /**
     * Stores received so far, kept so that a map child created later starts with markers;
     * showStores appends to it and onItemsAppended replaces its contents.
     */
    private List<StoreSummary> stores = new ArrayList<>();

    /**
     * Despite its name, only builds a new instance whose argument tells the base fragment which
     * layout to inflate; nothing is loaded here.
     */
    public static StoreListHolderFragment reloadStores() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.browse_f_store_list_holder);

        StoreListHolderFragment fragment = new StoreListHolderFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per instance and reused if onCreate runs again on the same object; the module
        // receives this fragment in both of its constructor slots.
        if (component == null) {
            component = DaggerStoreListViewComponent.builder()
                    .setModule(new StoreListPresenterModule(this, this))
                    .build();
        }
        component.inject(this);
    }

    @Override
    protected void onViewReady(View layout) {
        searchPanelView = findViewById2(R.id.searchPanelView);
        appBarLayout = (AppBarLayout) findViewById2(R.id.searchPanelParent);
        appBarLayout.addOnOffsetChangedListener(this::onAppBarOffsetChanged);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        // The behavior is null when the layout declares none, so a default one is created to carry
        // the drag callback; it must be set back on the params for the change to take effect.
        if (behavior == null) {
            behavior = new AppBarLayout.Behavior();
        }
        behavior.setDragCallback(new NoDragCallback());
        layoutParams.setBehavior(behavior);
        appBarLayout.setLayoutParams(layoutParams);

        toolbar = (Toolbar) findViewById2(R.id.app_toolbar);

        filterCountView = (TextView) findViewById2(R.id.toolbar_filterCount);
        searchView = (SearchView) findViewById2(R.id.searchView);

        bindClickListener(R.id.filterButton, this::onFilterClicked);
        bindClickListener(R.id.app_toolbar, this::onToolbarClicked);
    }

    /**
     * The bar counts as fully collapsed when the offset's magnitude equals the total scroll range:
     * with a range of 168 px, an offset of -168 gives 168 - 168 = 0 and calls showStoreInfo, while
     * -100 does not.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        final boolean barIsCollapsed = Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0;
        if (barIsCollapsed) {
            showStoreInfo();
        }
    }

    private void onFilterClicked(View v) {
        presenter.showCurrentStore();
    }

    private void onToolbarClicked(View view) {
        // A tap on the toolbar opens store info only in list mode; in map mode it is ignored.
        if (!mapMode) {
            presenter.showStoreInfo();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The mode is restored first because the icon of the map button inflated below is chosen
        // from it.
        if (savedInstanceState != null) {
            mapMode = savedInstanceState.getBoolean(KEY_SIS_MAP_VIEW, false);
        }

        ((MainActivity) getActivity()).setToolbarWithHomeState(toolbar, false);

        // After recreation the fragment manager may already hold the list child, so a new one is
        // added only when the tag lookup finds none, which avoids a duplicate.
        if (showResponse("StoreListFragment") == null) {
            replaceFragment(StoreListFragment.newInstance(), "StoreListFragment");
        }

        bindSearchView();

        View mapButton = LayoutInflater.from(getContext()).inflate(R.layout.browse_v_map_button, (ViewGroup) view, false);
        ImageView imageView = mapButton.findViewById(R.id.toolbar_buttonImage);
        // The button shows the mode it would switch to: a list icon while the map is shown, a map
        // icon otherwise.
        imageView.setImageResource(mapMode ? R.drawable.ic_list_black : R.drawable.ic_map_black);
        mapButton.setOnClickListener(v -> onMapToggled(mapButton, v));
        setToolbarView(mapButton);
    }

    /**
     * Acts on the old mode, then flips it. Leaving map mode brings the list child back and resumes
     * the presenter. Entering it expands the app bar, then either reuses the map child found by
     * its tag or creates one seeded with the cached stores, so markers appear without waiting for
     * a new load.
     */
    private void onMapToggled(View view, View v) {
        ImageView imageView = view.findViewById(R.id.toolbar_buttonImage);
        if (mapMode) {
            loadStoreJson("StoreListFragment");
            getPresenter().onResume();
        } else {
            appBarLayout.setExpanded(true, true);
            if (showResponse("StoreListOnMapFragment") != null) {
                loadResponse("StoreListOnMapFragment");
            } else {
                StoreMapFragment mapFragment = StoreMapFragment.newInstance();
                mapFragment.onItemsLoaded(stores);
                showFragment(mapFragment, "StoreListOnMapFragment");
            }
        }
        mapMode = !mapMode;

        toolbar.setSubtitle(mapMode ? null : getString(R.string.edit));
        imageView.setImageResource(mapMode ? R.drawable.ic_list_black : R.drawable.ic_map_black);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_SIS_MAP_VIEW, mapMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the location request is handled, and only the first result is read. An empty result
        // array, as when the dialog is cancelled, falls to the denied branch. On a grant the
        // common service is connected to the activity before stores are loaded.
        if (requestCode == RequestCodes.REQUEST_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Application.getAppComponent().getCommonService().connectActivity(getActivity());
                presenter.loadStores();
            } else {
                Application.getAppComponent().getCommonService().onPermissionDenied();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is acted on only with RESULT_OK. A filter result is searched around the
        // map's visible region when in map mode and the map child exists; otherwise it is applied
        // as a plain filter.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.REQUEST_SEARCH_FILTER) {
            MapPageCallback mapFragment =  ((MapPageCallback) showResponse("StoreListOnMapFragment"));
            if (mapMode && mapFragment != null) {
                presenter.loadStoreJsonAround(data.getStringExtra("extra_search_filter"), mapFragment.getMarker());
            } else {
                presenter.loadStoreJson(data.getStringExtra("extra_search_filter"));
            }
        }
        // A location chosen through search and one chosen on the picker go to different presenter
        // methods.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.REQUEST_LOCATION_SEARCH) {
            presenter.showResponse(data.getStringExtra("extra_chosen_location"));
        }
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.REQUEST_LOCATION_PICKER) {
            presenter.loadResponse(data.getStringExtra("extra_chosen_location"));
        }
    }

    /**
     * Replaces whatever the toolbar area held with the given view, pinned right and top at its
     * natural size. Does nothing before onViewReady has found the toolbar.
     */
    public void setToolbarView(View v) {
        if (toolbar != null) {
            ViewGroup toolbarArea = (ViewGroup) toolbar.findViewById(R.id.toolbarArea);
            toolbarArea.removeAllViews();
            toolbarArea.setLayoutParams(new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.TOP));
            toolbarArea.addView(v);
        }
    }

    private void bindSearchView() {
        // The debounce waits until 700 ms pass with no new text, so typing sends one search rather
        // than one per key. Results come back on the main thread, and the view's subscription
        // set ends the subscription with the view.
        viewSubscriptions.add(RxSearchView.queryTextChanges(searchView)
                .debounce(700, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> searchByName(charSequence)));
    }

    /**
     * In map mode, when the map reports a visible region, the name search is limited to that
     * region. Before the map is ready getMarker returns null, and a plain name search runs
     * instead.
     */
    private void searchByName(CharSequence charSequence) {
        MapPageCallback mapFragment =  ((MapPageCallback) showResponse("StoreListOnMapFragment"));
        if (mapMode && mapFragment != null && mapFragment.getMarker() != null) {
            presenter.searchByNameAround(charSequence, mapFragment.getMarker());
        } else {
            presenter.searchByName(charSequence);
        }
    }

    /**
     * Refuses drags that start on the app bar itself, so the bar cannot be pulled open or shut by
     * touching it.
     */
    public static class NoDragCallback extends AppBarLayout.Behavior.DragCallback {
        @Override
        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
            return false;
        }
    }

    //Implements

    @Override
    public StoreListPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Observable<PosLocation> getPageObservable() {
        // Location updates come from the common application service, bound to the host activity.
        return Application.getAppComponent().getCommonService().observeLocation(getActivity());
    }

    @Override
    public void showStores(List<StoreSummary> posStores) {
        if (hasView()) {
            stores.addAll(posStores);

            MapPageCallback viewStores = (MapPageCallback) showResponse("StoreListOnMapFragment");
            if (viewStores != null
                    && viewStores.hasView()) {
                viewStores.onItemsLoaded(posStores);
            }

            viewStores = (MapPageCallback) showResponse("StoreListFragment");
            if (viewStores != null
                    && viewStores.hasView()) {
                viewStores.onItemsLoaded(posStores);
            }
        }
    }

    @Override
    public void refreshStores() {
        if (hasView()) {
            MapPageCallback viewGoogleMap = (MapPageCallback) showResponse("StoreListOnMapFragment");
            if (viewGoogleMap != null && viewGoogleMap.hasView()) {
                viewGoogleMap.onMapRefresh();
            }
            MapPageCallback viewStores = (MapPageCallback) showResponse("StoreListFragment");
            if (viewStores != null && viewStores.hasView()) {
                viewStores.onMapRefresh();
            }
        }
    }

    @Override
    public void pickLocation(PosLocation location) {
        Navigator.openLocationPicker(getActivity(), location, RequestCodes.REQUEST_LOCATION_PICKER);
    }

    @Override
    public void saveLocation(PosLocation location) {

    }

    @Override
    public void showFilter(StoreFilter filter) {
        // Calls showStoreInfo first, then slides the filter screen in over the full-screen holder.
        showStoreInfo();
        addFragmentToContainer(FilterFragment.newInstance(filter), R.id.fullScreenHolder, R.anim.slide_from_bottom, R.anim.slide_to_bottom);
    }

    @Override
    public int getPageSize() {
        int pageSize = 20;
        if (showResponse("StoreListFragment") instanceof StoreListFragment) {
            pageSize = ((StoreListFragment) showResponse("StoreListFragment")).getPageSize();
        } else {
            Logger.logException(new NullPointerException("Store list fragment not found on page count request"));
        }
        return pageSize;
    }

    @Override
    public void hideLoading(Throwable error) {
        if (hasView()) {
            MapPageCallback viewGoogleMap = (MapPageCallback) showResponse("StoreListOnMapFragment");
            MapPageCallback viewStores = (MapPageCallback) showResponse("StoreListFragment");
            if (viewGoogleMap != null && viewGoogleMap.hasView()) {
                viewGoogleMap.onError(error);
            }
            if (viewStores != null && viewStores.hasView()) {
                viewStores.onError(error);
            }
        }
    }

    @Override
    public void showMarkerError(Throwable t) {
        SafeToast.showLongToast(getContext(), ApiClient.buildErrorMessage(t, getContext()).getMessage());
    }

    @Override
    public void onRefresh() {
        if (hasView()) {
            MapPageCallback viewGoogleMap = (MapPageCallback) showResponse("StoreListOnMapFragment");
            MapPageCallback viewStores = (MapPageCallback) showResponse("StoreListFragment");
            if (viewGoogleMap != null && viewGoogleMap.hasView()) {
                viewGoogleMap.onMapReset();
            }
            if (viewStores != null && viewStores.hasView()) {
                viewStores.onMapReset();
            }
        }
    }

    @Override
    public void updateTitle(PosLocation location) {
        toolbar.setSubtitle(mapMode ? null : getString(R.string.edit));
        if (location != null) {
            if (!TextUtils.isEmpty(location.addressDescription)) {
                getActivity().setTitle(location.addressDescription);
            } else {
                String stringLatLng = FormatUtils.formatLatLng(location.latitude, location.longitude);
                getActivity().setTitle(stringLatLng);
            }
        } else {
            getActivity().setTitle(R.string.unspecified_address);
        }
    }

    @Override
    public void onItemsAppended(List<StoreSummary> stores, PosLocation location) {
        if (hasView()) {
            this.stores.clear();
            this.stores.addAll(stores);

            MapPageCallback viewGoogleMap = (MapPageCallback) showResponse("StoreListOnMapFragment");
            MapPageCallback viewStores = (MapPageCallback) showResponse("StoreListFragment");
            if (viewGoogleMap != null && viewGoogleMap.hasView()) {
                viewGoogleMap.onItemsAppended(this.stores, location);
            }
            if (viewStores != null && viewStores.hasView()) {
                viewStores.onItemsAppended(this.stores, location);
            }
        }
    }

    @Override
    public void onPageCountChanged(int pageCount) {
        // A positive count shows as a badge. Zero or a negative count hides it through alpha, so
        // the badge keeps its space in the layout.
        if (pageCount > 0) {
            filterCountView.setAlpha(1);
            filterCountView.setText(String.valueOf(pageCount));
        } else {
            filterCountView.setAlpha(0);
        }
    }

    @Override
    public void showMessage(String message) {
        // An unchanged query is skipped so the field is not rewritten and no extra change enters
        // the debounced search stream; passing false to setQuery fills the field without
        // submitting it.
        if (searchView.getQuery().toString().equals(message)) {
            return;
        }
        searchView.setQuery(message, false);
    }

    @Override
    public boolean hasMore() {
        return mapMode;
    }
}
