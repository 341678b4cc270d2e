/*
 * Shows the loaded stores as markers on a Google map inside the store browser. The map is created
 * as a child SupportMapFragment and arrives later in onMapReady. Markers are drawn only once
 * googleMap is set and onMapShown has marked the map ready, so stores delivered earlier wait in
 * the stores list and are drawn then. Store-name labels appear only above zoom level 15, and each
 * marker maps back to its store for the info window and for the tap that opens the store menu. The
 * refresh-search button asks the presenter to search the visible region.
 */
package com.mirotra.customer.core.browse;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.ui.IconGenerator;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.location.StoreListComponent;
import com.mirotra.customer.core.location.presenter.StoreListPresenter;
import com.mirotra.customer.core.paging.MapPageCallback;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.format.SafeToast;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.store.fetch.model.StoreSummary;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreMapFragment extends BaseFragment implements OnMapReadyCallback, MapPageCallback {

    private SupportMapFragment mapFragment;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Links each marker to its store for the info window and for taps. It is created fresh in
     * onViewCreated, so it is null before the view exists.
     */
    private Map<Marker, StoreSummary> storeMarkers;
    /**
     * True while the camera zoom is above 15; decides whether marker icons carry the store name.
     */
    private boolean zoomedIn;
    private Button refreshSearchButton;
    private GoogleMap googleMap;
    /**
     * Set by onMapShown and reset for every new view, so markers wait for the new map.
     */
    private boolean mapReady;
    private List<StoreSummary> stores = new ArrayList<>();

    public static StoreMapFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.browse_f_map);

        StoreMapFragment fragment = new StoreMapFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onViewReady(View layout) {
        refreshSearchButton = (Button) findViewById2(R.id.map_refreshSearchButton);
        refreshLayout = (SwipeRefreshLayout) findViewById2(R.id.map_refresh);
        refreshLayout.setEnabled(false);

        bindClickListener(R.id.map_refreshSearchButton, ViewClickListener.create(this));
    }

    /**
     * Hiding the button also sends a search for the visible region.
     */
    final void onRefreshSearchClicked(View v) {
        hideSearchButton();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapReady = false;
        storeMarkers = new HashMap<>();
        initMap();
    }

    private void initMap() {
        mapFragment = new SupportMapFragment();
        // Each new view gets a new map child that replaces any earlier one;
        // commitAllowingStateLoss lets the commit go through after state has been saved instead of
        // throwing.
        getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, mapFragment, null).commitAllowingStateLoss();
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map can arrive after the view is destroyed; in that case it is ignored.
        if (getView() == null) {
            return;
        }

        this.googleMap = googleMap;
        setMyLocationEnabled(this.googleMap, Boolean.TRUE);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);

        moveCameraToUser();
        this.googleMap.setOnMapLoadedCallback(MapReadyListener.create(this));
    }

    /**
     * Marks the map ready, searches the visible region, and draws any stores received earlier.
     * Only after that does it start listening for camera idle events.
     */
    final void onMapShown() {
        mapReady = true;
        if (this.googleMap != null) {
            hideSearchButton();
            renderMarkers(this.googleMap, stores, zoomedIn);
            this.googleMap.setOnCameraIdleListener(CameraIdleListener.create(this));
        }
    }

    final void updateZoom() {
        // Labels are redrawn only when the zoom crosses 15: going from 15 to 16 turns names on, 16
        // to 17 changes nothing, and the starting zoom of 15 set in moveCameraToUser leaves them
        // off because 15 is not above 15. The refresh button is shown on every call.
        boolean zoom = this.googleMap.getCameraPosition().zoom > 15;
        if (zoomedIn ^ zoom) {
            zoomedIn = zoom;
            updateMarkerLabels(zoom);
        }
        refreshSearchButton.setVisibility(View.VISIBLE);
    }

    private void hideSearchButton() {
        // Before the map exists getMarker returns null and no search is sent, but the button is
        // still hidden.
        VisibleRegion marker = getMarker();
        if (marker != null) {
            getPresenter().searchAroundPolygon(marker);
        }
        refreshSearchButton.setVisibility(View.GONE);
    }

    /**
     * One icon generator and one inflated marker view serve every marker; each makeIcon call
     * renders the text set just before it, so the name must be set before each icon. Old markers
     * are removed and the lookup map is cleared first, so repeated calls leave no duplicates.
     * Stores without an address get no marker.
     */
    private void renderMarkers(GoogleMap googleMap, List<StoreSummary> stores, boolean zoomedIn) {
        IconGenerator iconFactory = new IconGenerator(getContext());
        View markerView = LayoutInflater.from(getContext()).inflate(R.layout.store_v_marker, (ViewGroup) getView(), false);
        TextView markerText = (TextView) markerView.findViewById(R.id.markerText);
        markerText.setVisibility(zoomedIn ? View.VISIBLE : View.GONE);
        iconFactory.setContentView(markerView);
        iconFactory.setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));

        for (Marker marker : storeMarkers.keySet()) {
            marker.remove();
        }
        storeMarkers.clear();

        Marker marker;
        for (StoreSummary store : stores) {
            if (store.storeAddress == null) {
                continue;
            }
            if (zoomedIn) {
                markerText.setText(store.storeName);
            }

            marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(store.storeAddress.latitude, store.storeAddress.longitude))
                    .title(store.storeName)
                    .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon()))); //place actual label name
            storeMarkers.put(marker, store);
        }

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the map's default frame, and getInfoContents fills its
                // inside.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                final View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.browse_map_info_window, null);
                TextView storeName = (TextView) infoWindow.findViewById(R.id.map_storeName);
                TextView storeAddress = (TextView) infoWindow.findViewById(R.id.map_storeAddress);

                // For a marker not in the lookup map this returns null, and the map shows its
                // default contents.
                StoreSummary store = storeMarkers.get(marker);
                if (store != null) {
                    storeName.setText(store.storeName);
                    storeAddress.setText(FormatUtils.formatAddress(store.storeAddress));
                } else {
                    return null;
                }
                return infoWindow;
            }
        });

        googleMap.setOnInfoWindowClickListener(MarkerClickListener.create(this));
    }

    void onMarkerClicked(Marker marker) {
        StoreSummary store = storeMarkers.get(marker);
        if (store != null) {
            // Opens the store menu for the tapped store; taps on unknown markers do nothing.
            Navigator.openStoreMenu(getActivity(), store.storeId, 0);
        }
    }

    /**
     * Updates the icons of existing markers in place instead of recreating them, so their
     * positions and marker-to-store entries stay the same.
     */
    private void updateMarkerLabels(boolean withNames) {
        IconGenerator iconFactory = new IconGenerator(getContext());
        View markerView = LayoutInflater.from(getContext()).inflate(R.layout.store_v_marker, (ViewGroup) getView(), false);
        TextView markerText = (TextView) markerView.findViewById(R.id.markerText);

        markerText.setVisibility(withNames ? View.VISIBLE : View.GONE);
        iconFactory.setContentView(markerView);
        iconFactory.setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));

        for (Marker marker : storeMarkers.keySet()) {
            StoreSummary store = storeMarkers.get(marker);
            if (withNames) {
                markerText.setText(store.storeName);
            }
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon()));
        }
    }

    private void moveCameraToUser() {
        PosLocation lastLocation = Application.getAppComponent().getCommonService().getLastLocation();
        if (lastLocation != null) {
            // Without a last known location the camera stays where the map placed it.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 15f));
        }
    }

    /**
     * Acts only when the map exists and either the fine or the coarse location permission is
     * granted. The my-location layer is always switched on in that case; only the my-location
     * button follows enabled.
     */
    private void setMyLocationEnabled(GoogleMap googleMap, Boolean enabled) {
        if (googleMap != null
                && (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(enabled);
        }
    }

    private StoreListPresenter getPresenter() {
        // The host activity must implement StoreListComponent, or this cast throws.
        return ((StoreListComponent) getActivity()).getPresenter();
    }

    //implements
    @Override
    public void onItemsLoaded(List<StoreSummary> stores) {
        // Adds to the existing list; if the map is not ready yet, the stores wait here and
        // onMapShown draws them.
        this.stores.addAll(stores);
        if (googleMap != null && mapReady) {
            renderMarkers(googleMap, this.stores, zoomedIn);
        }
    }

    @Override
    public void onMapRefresh() {
        if (googleMap != null && mapReady) {
            renderMarkers(googleMap, this.stores, zoomedIn);
        }
    }

    @Override
    public void onMapReset() {
        // Pull-to-refresh is disabled in onViewReady, so only code drives this indicator: it goes
        // on here and off when items or an error arrive.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onItemsAppended(List<StoreSummary> stores, PosLocation location) {
        // Keeping a copy means later changes to the caller's list do not reach this one.
        this.stores = new ArrayList<>(stores); //loaded list already contains all items
        refreshLayout.setRefreshing(false);

        if (googleMap != null && mapReady) {
            renderMarkers(googleMap, this.stores, zoomedIn);
        }
    }

    @Override
    public void onError(Throwable t) {
        refreshLayout.setRefreshing(false);
        // The error toast appears only while this fragment is visible; a hidden map only stops its
        // spinner.
        if (!isHidden()) {
            SafeToast.showLongToast(getContext(), ApiClient.buildErrorMessage(t, getContext()).getMessage());
        }
    }

    @Override
    public VisibleRegion getMarker() {
        // Returns null until onMapReady has stored the map.
        return googleMap != null ? googleMap.getProjection().getVisibleRegion() : null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, only the my-location button is turned off; when shown again, the visible
        // region is searched anew.
        if (googleMap != null && mapReady) {
            setMyLocationEnabled(googleMap, !hidden);
            if (!hidden) {
                hideSearchButton();
            }
        }
    }
}
