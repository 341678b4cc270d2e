package com.mirotra.customer.core.location.presenter;

import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.callbacks.PageCallback;
import com.mirotra.customer.core.paging.PageSource;
import com.mirotra.customer.core.store.cart.ModifierBundle;
import com.mirotra.customer.core.store.fetch.model.Condition;
import com.mirotra.customer.core.store.fetch.model.StringCondition;
import com.mirotra.customer.core.store.data.StoreFilter;
import com.mirotra.customer.core.store.repository.StoreRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives the store list. Each flow reads the current filter from the filter repository, keeps it
 * in currentStore and then queries stores. currentStore stays null until the first filter arrives,
 * so showStoreInfo and the countActiveFilters callers would throw before that.
 */
public class StoreListPresenter {

    // last filter taken from the filter repository
    private StoreFilter currentStore;

    private PageSource repository;
    private PageCallback view;

    LocationManager locationManager;
    private StoreRepository storeService;

    /**
     * Injection has to run first, because it fills locationManager, which resolveLocation uses.
     */
    public StoreListPresenter(PageCallback view, PageSource repository) {
        Application.getInstance().getCoreComponent().inject(this);
        this.view = view;
        this.repository = repository;
        storeService = Application.getAppComponent().getStoreRepository();
    }

    /**
     * Starts only while the view reports no further pages. It resolves the location and then
     * reloads; both outcomes, success or failure, end in reloadStores.
     */
    public void loadStores() {
        if (!view.hasMore()) {
            view.onRequestStarted(null);
            view.onRefresh();
            Application.getAppComponent().getFilterRepository()
                    .getFilter()
                    .c(SelectStoreFunc.create(this))
                    .b(StoreFunc.create(this))
                    .a(
                            MessageAction.create(this),
                            ErrorHandler.create(this)
                    );
        }
    }

    final StoreFilter rememberStore(StoreFilter storeFilter) {
        return currentStore = storeFilter;
    }

    // asks the GPS provider only when the filter has no location and GPS is enabled
    final rx.a_2 resolveLocation(StoreFilter localLocationFilter) {
        // If the filter already has a location, that location is used without asking GPS. If GPS
        // is off, a null location is emitted, and saveLocation then stores that null.
        return localLocationFilter.getStore() == null
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? fetchGpsLocation() : rx.a_2.a(localLocationFilter.getStore());
    }

    /**
     * Calls saveLocation before reloading, so the reload reads a filter that already has the new
     * location.
     */
    void onLocationReceived(PosLocation location) {
        saveLocation(location);
        view.onPageCountChanged(currentStore.countActiveFilters());
        reloadStores();
    }

    /**
     * Failure, including the timeout, still reloads with whatever location the filter holds, so
     * the list is never left empty.
     */
    void onLocationFailed(Throwable error) {
        Logger.logException(new RuntimeException(error));
        view.onPageCountChanged(currentStore.countActiveFilters());
        reloadStores();
    }

    // first non-null location, with a three second timeout
    @NonNull
    private rx.a_2<PosLocation> fetchGpsLocation() {
        // Null locations are skipped and only the first real one is taken. If none arrives within
        // 3 seconds, the stream fails and onLocationFailed runs. Results are delivered on the main
        // thread.
        return repository.getPageObservable()
                .a(NotNullFilter.getInstance())
                .a(1)
                .c(3L, TimeUnit.SECONDS)
                .a(rx.a.b.a_2.a());
    }

    /**
     * Returns a boxed Boolean because the filter predicate interface is untyped.
     */
    static Boolean isNotNull(PosLocation posLocation) {
        return posLocation != null;
    }

    private void saveLocation(PosLocation location) {
        Application.getAppComponent().getFilterRepository().setLocation(location);
        view.onRequestStarted(location);
    }

    private void reloadStores() {
        view.onRefresh();
        Application.getAppComponent().getFilterRepository()
                .getFilter()
                .c(StoreMapFunc.create(
                        this))
                .b(
                        StoreProcessFunc.create(this))
                .a(
                        InfoSuccessAction.create(this),
                        ErrorAction.create(
                                this));
    }

    /**
     * Strips the polyline condition so that a plain reload is not limited to a previous map area.
     */
    final StoreFilter selectPolylineStore(StoreFilter filter) {
        currentStore = filter;
        // drop the polyline filter
        filter.removeFilter(StoreFilter.FilterSelector.POLYLINE
                .selectorValue);
        return filter;
    }

    /**
     * Always asks for the first page only, with offset 0 and the view's page size.
     */
    rx.a_2 searchNearby(StoreFilter storeFilter) {
        return storeService
                .getStoresByQuery(storeFilter, 0, view.getPageSize(), "StoreListPresenter")
                .c(GpsStoreListMapper.create(storeFilter));
    }

    static ModifierBundle toNearbyResult(StoreFilter storeFilter,
                                         List list) {
        return new ModifierBundle(list,
                storeFilter.getStore());
    }

    void showNearbyResult(ModifierBundle b) {
        view.onItemsAppended(b.options,
                b.money);
    }

    void showNearbyError(Throwable throwable) {
        view.hideLoading(throwable);
    }

    StoreFilter selectPolylineForSearch(StoreFilter filter) {
        currentStore = filter;
        // keep every filter except the polyline one
        filter.removeFilter(StoreFilter.FilterSelector.POLYLINE
                .selectorValue);
        return filter;
    }

    rx.a_2 searchViewport(
            StoreFilter filter) {
        return storeService
                .getStoresByQuery(filter, 0, view.getPageSize(), "StoreListPresenter")
                .c(NearbyStoreListMapper.create(filter));
    }

    static ModifierBundle toViewportResult(StoreFilter filter, List list) {
        return new ModifierBundle(list, filter.getStore());
    }

    void showViewportResult(ModifierBundle bundle) {
        view.onItemsAppended(bundle.options, bundle.money);
    }

    void showViewportError(Throwable throwable) {
        view.hideLoading(throwable);
    }

    /**
     * Adds a polygon condition from the visible bounds and queries at most 100 stores.
     */
    public void searchAroundPolygon(com.google.android.gms.maps.model.h polyline) {
        view.onRefresh();
        Application.getAppComponent().getFilterRepository()
                .getFilter()
                .c(MarkerStoreFunc.create(this, polyline))
                .b(StoreQueryFunc.create(this))
                .a(
                        InfoAction.create(this),
                        ThrowableAction.create(this));
    }

    /**
     * Corner order a, b, d, c forms a closed ring without crossing edges. The four points are
     * encoded as one path string and added with AND, so it narrows the other filters.
     */
    StoreFilter applyPolygonFilter(com.google.android.gms.maps.model.h polyline, StoreFilter storeFilter) {
        currentStore = storeFilter;
        List<LatLng> list = new ArrayList<>();
        list.add(polyline.a);
        list.add(polyline.b);
        list.add(polyline.d);
        list.add(polyline.c);
        String polylineString = FormatUtils.encodePath(list);
        // set filter of type Polyline
        StringCondition polylineCondition =
                new StringCondition(polylineString, StoreFilter.FilterSelector.POLYLINE.selectorValue,
                        Condition.ConditionOperator.EXISTS, Condition.ConditionRelation.AND);

        storeFilter.addFilter(
                polylineCondition);
        return storeFilter;
    }

    /**
     * Fixed limit of 100, not the view's page size, so a map area is never paged.
     */
    rx.a_2 searchLimited(StoreFilter filter) {
        return storeService.getStoresByQuery(filter, 0, 100, "StoreListPresenter").
                c(RadiusStoreListMapper.create(filter));
    }

    static ModifierBundle toLimitedResult(StoreFilter storeFilter, List list) {
        return new ModifierBundle(list, storeFilter.getStore());
    }

    void showLimitedResult(ModifierBundle b) {
        view.onItemsAppended(b.options, b.money);
    }

    void showLimitedError(Throwable throwable) {
        view.hideLoading(throwable);
    }

    /**
     * onStart and onResume both refresh, so resuming a started screen queries twice.
     */
    public void onStart() {
        refreshStores();
    }

    public void onResume() {
        refreshStores();
    }

    private void refreshStores() {
        view.onRefresh();
        Application.getAppComponent().getFilterRepository()
                .getFilter()
                .c(StoreLookupFunc.create(
                        this))
                .b(StoreCheckFunc.create(
                        this))
                .a(
                        InfoCompleteAction.create(this),
                        ErrorLogAction.create(this));
    }

    public void searchByName(CharSequence text) {
        Application.getAppComponent().getFilterRepository()
                .getFilter()
                .c(StoreCountFunc.create(this))
                .a(
                        TextStoreAction.create(this, text),
                        ErrorHandlerAction.create(this));
    }

    StoreFilter rememberStoreForText(StoreFilter filter) {
        currentStore = filter;
        return filter;
    }

    // reloads only when the name filter differs from the entered text
    void applyNameFilter(CharSequence text, StoreFilter filter) {
        // Reloads when the text is new and there is no name filter, or when it differs from the
        // existing name filter. Clearing the text with no filter set does nothing.
        Condition condition = filter.findFilter(StoreFilter.FilterSelector.NAME);
        StringCondition stringCondition = null;
        if (condition != null) {
            stringCondition = condition.toFilter();
        }

        if (stringCondition == null && !TextUtils.isEmpty(text)
                || (stringCondition != null && !stringCondition.matches(String.valueOf(text)))) {
            // String.valueOf turns a null text into "null", so a null here would be stored
            // literally.
            Application.getAppComponent().getFilterRepository().setSearchText(String.valueOf(text));

            reloadStores();
        }
    }

    void showStoreError(Throwable throwable) {
        view.showMarkerError(throwable);
    }

    public void searchByNameAround(CharSequence text, com.google.android.gms.maps.model.h polyline) {
        Application.getAppComponent().getFilterRepository()
                .getFilter()
                .c(StoreSearchFunc.create(this))
                .a(
                        MarkerTextStoreAction.create(this, text, polyline),
                        ErrorReportAction.create(this));
    }

    StoreFilter rememberStoreForMarker(StoreFilter filter) {
        currentStore = filter;
        return filter;
    }

    /**
     * Same check as applyNameFilter, except that a change repeats the polygon search and does not
     * reload everything.
     */
    final void applyNameAndMarker(CharSequence text, com.google.android.gms.maps.model.h polyline,
                                  StoreFilter filter) {
        Condition condition = filter.findFilter(StoreFilter.FilterSelector.NAME);
        StringCondition stringCondition = null;
        if (condition != null) {
            stringCondition = condition.toFilter();
        }

        if (stringCondition == null && !TextUtils.isEmpty(text)
                || (stringCondition != null && !stringCondition.matches(String.valueOf(text)))) {
            Application.getAppComponent().getFilterRepository().setSearchText(String.valueOf(text));

            searchAroundPolygon(polyline);
        }
    }

    void showMarkerError(Throwable throwable) {
        view.showMarkerError(throwable);
    }

    public void loadResponse(String json) {
        // Empty or null json is ignored; otherwise the location is saved and shown before the
        // reload.
        if (!TextUtils.isEmpty(json)) {
            PosLocation location = GsonUtils.getGson().fetch(json, PosLocation.class);
            Application.getAppComponent().getFilterRepository().setLocation(location);
            view.onRequestStarted(location);
            reloadStores();
        }
    }

    public void loadStoreJson(String json) {
        // The parsed filter replaces the repository filter completely. The view is updated before
        // the reload, and the search box shows the name filter's value, or "" when there is none.
        currentStore = GsonUtils.getGson().fetch(json, StoreFilter.class);
        Application.getAppComponent().getFilterRepository().setFilter(currentStore);
        view.onRequestStarted(currentStore.getStore());
        view.onPageCountChanged(currentStore.countActiveFilters());
        Condition condition = currentStore.findFilter(StoreFilter.FilterSelector.NAME);
        view.showMessage(condition != null ? (String) condition.value : "");
        reloadStores();
    }

    public void loadStoreJsonAround(String json, com.google.android.gms.maps.model.h polyline) {
        currentStore = GsonUtils.getGson().fetch(json, StoreFilter.class);
        Application.getAppComponent().getFilterRepository().setFilter(currentStore);
        view.onRequestStarted(currentStore.getStore());
        view.onPageCountChanged(currentStore.countActiveFilters());
        Condition condition = currentStore.findFilter(StoreFilter.FilterSelector.NAME);
        view.showMessage(condition != null ? (String) condition.value : "");
        // With no polyline, a general refresh runs and not a polygon search.
        if (polyline != null) {
            searchAroundPolygon(polyline);
        } else {
            refreshStores();
        }
    }

    @Deprecated
    public void showResponse(String json) {
        if (!TextUtils.isEmpty(json)) {
            PosLocation location =
                    GsonUtils.getGson().fetch(json, PosLocation.class);
            view.saveLocation(location);
        }
    }

    public void showStoreInfo() {
        view.showStoreInfo(currentStore.getStore());
    }

    public void showCurrentStore() {
        view.rememberStoreForRadius(currentStore);
    }

    public void showCurrentStoreOnMap() {
        view.rememberStoreForRadius(currentStore);
    }

    /**
     * Pages through stores for the current filter at the given offset and count.
     */
    public void searchInArea(int offset, int count) {
        Application.getAppComponent().getFilterRepository()
                .getFilter()
                .c(StoreUpdateFunc.create(this))
                .b(IntPairFunc.create(offset, count))
                .a(
                        ListAction.create(this),
                        ThrowableLogAction.create(this));
    }

    StoreFilter rememberStoreForRadius(StoreFilter filter) {
        currentStore = filter;
        return filter;
    }

    static rx.a_2 fetchStores(int offset, int count, StoreFilter filter) {
        return Application.getAppComponent()
                .getStoreRepository()
                .getStores(filter, offset, count);
    }

    void showStores(List list) {
        view.showStores(list);
    }

    /**
     * The error is not used; any failure just shows the empty state.
     */
    void hideLoading(Throwable throwable) {
        view.onEmpty();
    }
}
