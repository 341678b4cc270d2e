/*
 * Drives the store list. Public actions read the current filter from the app's store repository
 * and run an Rx chain whose steps are small function classes calling back into the package-private
 * methods here; those methods push results or errors to the PageCallback view. A location comes
 * either from the filter itself or from the first non-null value the page source emits within
 * three seconds. Name, distance and map-area polygon filters are written back to the repository
 * before a reload. The constructor runs the core component's inject on itself before it stores the
 * view and the repository.
 */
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

public class StoreListPresenter {

    // last filter taken from the filter repository
    private StoreFilter currentStore;

    /**
     * Source of location updates. Only fetchGpsLocation reads from it, through getPageObservable.
     */
    private PageSource repository;
    private PageCallback view;

    /**
     * Package-private so that StoreListPresenterMembersInjector can assign it. resolveLocation
     * uses it to check whether the GPS provider is enabled.
     */
    LocationManager locationManager;
    /**
     * Query service used by searchNearby, searchViewport and searchLimited. The static fetchStores
     * looks the service up itself.
     */
    private StoreRepository storeService;

    public StoreListPresenter(PageCallback view, PageSource repository) {
        // Injection runs before view and repository are assigned, so anything it triggers cannot
        // rely on those two fields.
        Application.getInstance().getCoreComponent().inject(this);
        this.view = view;
        this.repository = repository;
        storeService = Application.getAppComponent().getStoreService();
    }

    public void loadStores() {
        // The whole load runs only when view.hasMore() is false. Otherwise the call does nothing.
        if (!view.hasMore()) {
            view.updateTitle(null);
            view.onRefresh();
            // SelectStoreFunc stores the filter in currentStore, then StoreFunc is the flatMap
            // step. Success goes to MessageAction, and failure goes to ErrorHandler, which calls
            // onLocationFailed.
            Application.getAppComponent().getStoreRepository()
                    .getFilter()
                    .map(SelectStoreFunc.create(this))
                    .flatMap(StoreFunc.create(this))
                    .subscribe(
                            MessageAction.create(this),
                            ErrorHandler.create(this)
                    );
        }
    }

    /**
     * Assigning and returning in one expression lets the Rx map step pass the filter on unchanged.
     */
    final StoreFilter rememberStore(StoreFilter storeFilter) {
        return currentStore = storeFilter;
    }

    // asks the GPS provider only when the filter has no location and GPS is enabled
    final rx.Observable resolveLocation(StoreFilter localLocationFilter) {
        // Example cases: a filter that already has a store location returns it even when GPS is
        // on. A filter with no location while GPS is off emits a single null through
        // Observable.just.
        return localLocationFilter.getStore() == null
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? fetchGpsLocation() : rx.Observable.just(localLocationFilter.getStore());
    }

    /**
     * Both this method and onLocationFailed dereference currentStore, so a remember step must have
     * run earlier in the chain. Saving comes first because reloadStores reads the filter back from
     * the repository and so picks up the new distance filter.
     */
    void onLocationReceived(PosLocation location) {
        saveLocation(location);
        view.onPageCountChanged(currentStore.countActiveFilters());
        reloadStores();
    }

    void onLocationFailed(Throwable error) {
        // The error is wrapped in a RuntimeException for logging. The list still reloads with
        // whatever filter the repository holds.
        Logger.logException(new RuntimeException(error));
        view.onPageCountChanged(currentStore.countActiveFilters());
        reloadStores();
    }

    // first non-null location, with a three second timeout
    @NonNull
    private rx.Observable<PosLocation> fetchGpsLocation() {
        // Example: if the source emits null and then a location, the null is dropped and the
        // location ends the stream. If nothing arrives within 3 seconds, the stream fails with a
        // TimeoutException. Results are delivered on the Android main thread.
        return repository.getPageObservable()
                .filter(NotNullFilter.getInstance())
                .take(1)
                .timeout(3L, TimeUnit.SECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Returns a boxed Boolean because NotNullFilter's raw Func1 returns Object.
     */
    static Boolean isNotNull(PosLocation posLocation) {
        return posLocation != null;
    }

    /**
     * Later reloads read the copy held in the repository. The title only shows the location to the
     * user.
     */
    private void saveLocation(PosLocation location) {
        Application.getAppComponent().getStoreRepository().setDistanceFilter(location);
        view.updateTitle(location);
    }

    /**
     * Re-reads the filter from the repository on each call, so it sees changes made just before,
     * such as setDistanceFilter or setNameFilter. Its steps are StoreMapFunc, StoreLookupFunc,
     * InfoAction and ThrowableLogAction.
     */
    private void reloadStores() {
        view.onRefresh();
        Application.getAppComponent().getStoreRepository()
                .getFilter()
                .map(StoreMapFunc.create(
                        this))
                .flatMap(
                        StoreLookupFunc.create(this))
                .subscribe(
                        InfoAction.create(this),
                        ThrowableLogAction.create(
                                this));
    }

    final StoreFilter selectPolylineStore(StoreFilter filter) {
        // The filter is changed in place, and currentStore points at the same object, so
        // currentStore also loses the polyline condition.
        currentStore = filter;
        // drop the polyline filter
        filter.removeFilter(StoreFilter.FilterSelector.POLYLINE
                .selectorValue);
        return filter;
    }

    rx.Observable searchNearby(StoreFilter storeFilter) {
        // Always requests the first page: offset 0 with the view's page size. Each result list is
        // paired with this filter's getStore value.
        return storeService
                .getStoresByQuery(storeFilter, 0, view.getPageSize(), "StoreListPresenter")
                .map(GpsStoreListMapper.create(storeFilter));
    }

    /**
     * Static, so GpsStoreListMapper can call it without holding a presenter.
     */
    static ModifierBundle toNearbyResult(StoreFilter storeFilter,
                                         List list) {
        return new ModifierBundle(list,
                storeFilter.getStore());
    }

    void showNearbyResult(ModifierBundle b) {
        view.onItemsAppended(b.options,
                b.money);
    }

    /**
     * Query failures only hide the loading state. Nothing is logged here.
     */
    void showNearbyError(Throwable throwable) {
        view.hideLoading(throwable);
    }

    StoreFilter selectPolylineForSearch(StoreFilter filter) {
        // Has the same effect as selectPolylineStore: the filter is changed in place, so
        // currentStore shares the removal.
        currentStore = filter;
        // keep every filter except the polyline one
        filter.removeFilter(StoreFilter.FilterSelector.POLYLINE
                .selectorValue);
        return filter;
    }

    rx.Observable searchViewport(
            StoreFilter filter) {
        // Runs the same query as searchNearby. Only the mapper differs, and both build the same
        // kind of ModifierBundle.
        return storeService
                .getStoresByQuery(filter, 0, view.getPageSize(), "StoreListPresenter")
                .map(NearbyStoreListMapper.create(filter));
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

    public void searchAroundPolygon(com.google.android.gms.maps.model.VisibleRegion polyline) {
        // MarkerStoreFunc receives the visible region, and StoreCheckFunc is the flatMap step.
        // Results go to InfoSuccessAction and errors go to ErrorReportAction.
        view.onRefresh();
        Application.getAppComponent().getStoreRepository()
                .getFilter()
                .map(MarkerStoreFunc.create(this, polyline))
                .flatMap(StoreCheckFunc.create(this))
                .subscribe(
                        InfoSuccessAction.create(this),
                        ErrorReportAction.create(this));
    }

    /**
     * Corner order nearLeft, nearRight, farRight, farLeft forms a closed ring without crossing
     * edges. The four points are encoded as one path string and added with AND, so it narrows the
     * other filters.
     */
    StoreFilter applyPolygonFilter(com.google.android.gms.maps.model.VisibleRegion polyline, StoreFilter storeFilter) {
        // addFilter below changes this same object, so currentStore also carries the polygon
        // condition.
        currentStore = storeFilter;
        List<LatLng> list = new ArrayList<>();
        list.add(polyline.nearLeft);
        list.add(polyline.nearRight);
        list.add(polyline.farRight);
        list.add(polyline.farLeft);
        // The path string becomes the condition's value under the POLYLINE selector. That is the
        // selector selectPolylineStore and selectPolylineForSearch remove.
        String polylineString = FormatUtils.encodePath(list);
        // set filter of type Polyline
        StringCondition polylineCondition =
                new StringCondition(polylineString, StoreFilter.FilterSelector.POLYLINE.selectorValue,
                        Condition.ConditionOperator.EXISTS, Condition.ConditionRelation.AND);

        storeFilter.addFilter(
                polylineCondition);
        return storeFilter;
    }

    rx.Observable searchLimited(StoreFilter filter) {
        // Unlike the other two queries, the limit is a fixed 100 from offset 0, not
        // view.getPageSize().
        return storeService.getStoresByQuery(filter, 0, 100, "StoreListPresenter").
                map(RadiusStoreListMapper.create(filter));
    }

    /**
     * Static counterpart of toNearbyResult, used by RadiusStoreListMapper.
     */
    static ModifierBundle toLimitedResult(StoreFilter storeFilter, List list) {
        return new ModifierBundle(list, storeFilter.getStore());
    }

    void showLimitedResult(ModifierBundle b) {
        view.onItemsAppended(b.options, b.money);
    }

    /**
     * Same handling as the other searches: the throwable only goes to hideLoading.
     */
    void showLimitedError(Throwable throwable) {
        view.hideLoading(throwable);
    }

    public void onStart() {
        // Calling onStart and then onResume, as a start followed by a resume would, runs
        // refreshStores twice.
        refreshStores();
    }

    public void onResume() {
        refreshStores();
    }

    private void refreshStores() {
        // Has the same shape as reloadStores, with StoreCountFunc, StoreQueryFunc,
        // InfoCompleteAction and ThrowableAction as its steps.
        view.onRefresh();
        Application.getAppComponent().getStoreRepository()
                .getFilter()
                .map(StoreCountFunc.create(
                        this))
                .flatMap(StoreQueryFunc.create(
                        this))
                .subscribe(
                        InfoCompleteAction.create(this),
                        ThrowableAction.create(this));
    }

    public void searchByName(CharSequence text) {
        // Does not call view.onRefresh itself. The refresh state appears only if a changed name
        // leads to reloadStores.
        Application.getAppComponent().getStoreRepository()
                .getFilter()
                .map(StoreProcessFunc.create(this))
                .subscribe(
                        TextStoreAction.create(this, text),
                        ErrorHandlerAction.create(this));
    }

    StoreFilter rememberStoreForText(StoreFilter filter) {
        currentStore = filter;
        return filter;
    }

    // reloads only when the name filter differs from the entered text
    void applyNameFilter(CharSequence text, StoreFilter filter) {
        // Worked cases: no NAME filter with the text "cafe" reloads. No NAME filter with empty
        // text does nothing. An existing NAME filter that matches the text does nothing, and one
        // that does not match reloads.
        Condition condition = filter.findFilter(StoreFilter.FilterSelector.NAME);
        StringCondition stringCondition = null;
        if (condition != null) {
            stringCondition = condition.toFilter();
        }

        // && binds tighter than ||, so the test reads as (no filter and text not empty) or (filter
        // present and not matching). Null text counts as empty in the first part.
        if (stringCondition == null && !TextUtils.isEmpty(text)
                || (stringCondition != null && !stringCondition.matches(String.valueOf(text)))) {
            Application.getAppComponent().getStoreRepository().setNameFilter(String.valueOf(text));

            reloadStores();
        }
    }

    void showStoreError(Throwable throwable) {
        // Name-search errors use the same view call as showMarkerError.
        view.showMarkerError(throwable);
    }

    public void searchByNameAround(CharSequence text, com.google.android.gms.maps.model.VisibleRegion polyline) {
        Application.getAppComponent().getStoreRepository()
                .getFilter()
                .map(StoreUpdateFunc.create(this))
                .subscribe(
                        MarkerTextStoreAction.create(this, text, polyline),
                        ErrorLogAction.create(this));
    }

    StoreFilter rememberStoreForMarker(StoreFilter filter) {
        currentStore = filter;
        return filter;
    }

    final void applyNameAndMarker(CharSequence text, com.google.android.gms.maps.model.VisibleRegion polyline,
                                  StoreFilter filter) {
        // Uses the same change test as applyNameFilter, but a change reruns the polygon search for
        // the given region instead of calling reloadStores.
        Condition condition = filter.findFilter(StoreFilter.FilterSelector.NAME);
        StringCondition stringCondition = null;
        if (condition != null) {
            stringCondition = condition.toFilter();
        }

        if (stringCondition == null && !TextUtils.isEmpty(text)
                || (stringCondition != null && !stringCondition.matches(String.valueOf(text)))) {
            Application.getAppComponent().getStoreRepository().setNameFilter(String.valueOf(text));

            searchAroundPolygon(polyline);
        }
    }

    void showMarkerError(Throwable throwable) {
        view.showMarkerError(throwable);
    }

    public void loadResponse(String json) {
        // Null or empty JSON is ignored. Otherwise the parsed location becomes the distance filter
        // and the title before a reload, without any GPS lookup.
        if (!TextUtils.isEmpty(json)) {
            PosLocation location = GsonUtils.getGson().fromJson(json, PosLocation.class);
            Application.getAppComponent().getStoreRepository().setDistanceFilter(location);
            view.updateTitle(location);
            reloadStores();
        }
    }

    public void loadStoreJson(String json) {
        // Replaces currentStore entirely with the parsed filter and stores it in the repository
        // before reloadStores reads it back.
        currentStore = GsonUtils.getGson().fromJson(json, StoreFilter.class);
        Application.getAppComponent().getStoreRepository().setFilter(currentStore);
        view.updateTitle(currentStore.getStore());
        view.onPageCountChanged(currentStore.countActiveFilters());
        Condition condition = currentStore.findFilter(StoreFilter.FilterSelector.NAME);
        // A NAME condition's value is cast to String for the message. Without a NAME condition,
        // the message is set to an empty string.
        view.showMessage(condition != null ? (String) condition.value : "");
        reloadStores();
    }

    public void loadStoreJsonAround(String json, com.google.android.gms.maps.model.VisibleRegion polyline) {
        currentStore = GsonUtils.getGson().fromJson(json, StoreFilter.class);
        Application.getAppComponent().getStoreRepository().setFilter(currentStore);
        view.updateTitle(currentStore.getStore());
        view.onPageCountChanged(currentStore.countActiveFilters());
        Condition condition = currentStore.findFilter(StoreFilter.FilterSelector.NAME);
        view.showMessage(condition != null ? (String) condition.value : "");
        // With a region, the search is limited to that polygon. With null, it falls back to
        // refreshStores, not reloadStores.
        if (polyline != null) {
            searchAroundPolygon(polyline);
        } else {
            refreshStores();
        }
    }

    @Deprecated
    public void showResponse(String json) {
        // Parses the location but only hands it to view.saveLocation. The repository filter and
        // the list stay as they are.
        if (!TextUtils.isEmpty(json)) {
            PosLocation location =
                    GsonUtils.getGson().fromJson(json, PosLocation.class);
            view.saveLocation(location);
        }
    }

    public void showStoreInfo() {
        // Needs currentStore to have been set by an earlier filter load. Until then it is null,
        // and getStore would throw.
        view.pickLocation(currentStore.getStore());
    }

    public void showCurrentStore() {
        view.showFilter(currentStore);
    }

    public void hasView() {
        // Makes the same view call as showCurrentStore.
        view.showFilter(currentStore);
    }

    public void searchInArea(int offset, int count) {
        // StoreSearchFunc is the map step, and IntPairFunc, built with offset and count, is the
        // flatMap step. ListAction and ErrorAction receive the outcome.
        Application.getAppComponent().getStoreRepository()
                .getFilter()
                .map(StoreSearchFunc.create(this))
                .flatMap(IntPairFunc.create(offset, count))
                .subscribe(
                        ListAction.create(this),
                        ErrorAction.create(this));
    }

    StoreFilter rememberStoreForRadius(StoreFilter filter) {
        currentStore = filter;
        return filter;
    }

    static rx.Observable fetchStores(int offset, int count, StoreFilter filter) {
        // Static, so it cannot use the storeService field and looks the service up from the app
        // component on each call. offset and count pass straight through.
        return Application.getAppComponent()
                .getStoreService()
                .getStores(filter, offset, count);
    }

    void showStores(List list) {
        view.showStores(list);
    }

    void hideLoading(Throwable throwable) {
        // The throwable is not used. The view is only told to refresh its stores.
        view.refreshStores();
    }
}
