/*
 * Lets the user pick a location on a Google map, or find it through address autocomplete, and
 * returns it to the calling activity. A single marker and chosenLocation form the shared state:
 * the initial location, reverse geocoding and place-detail responses move the marker and rebuild
 * chosenLocation. Geocoding or a chosen suggestion then fills in its address. Typing in the search
 * box removes the marker unless the change was made by code or the last geocoding failed.
 * Confirming returns chosenLocation as JSON, and sets it as the store distance filter, only once
 * both a marker and an address exist.
 */
package com.mirotra.customer.core.common.photocrop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.format.SafeToast;
import com.mirotra.customer.core.common.geocoding.LocationHelper;
import com.mirotra.customer.core.common.geocoding.LocationProvider;
import com.mirotra.customer.core.common.geocoding.request.PlaceDetailsRequest;
import com.mirotra.customer.core.common.geocoding.response.PlaceDetailsResponse;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.profile.adapters.AddressSuggestionAdapter;
import com.mirotra.customer.core.store.fetch.model.StoreSummary;
import com.mirotra.customer.core.R;

import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

public class ProfileRepository extends BaseFragment
        implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.maps.OnMapReadyCallback {

    /**
     * Auto-managed by the activity and limited to the Places geo-data API. It is also handed to
     * the suggestion adapter.
     */
    protected com.google.android.gms.common.api.GoogleApiClient apiClient;

    private com.google.android.gms.maps.SupportMapFragment mapFragment;

    /**
     * The google map object.
     */
    private com.google.android.gms.maps.GoogleMap googleMap;

    private com.google.android.gms.maps.model.Marker marker;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private PosLocation defaultLocation;
    private PosLocation chosenLocation;

    private AutoCompleteTextView addressSearch;
    private TextWatcher addressWatcher;
    private AddressSuggestionAdapter suggestionAdapter;
    /**
     * Set when reverse geocoding fails, so later typing keeps the marker. It is cleared again once
     * an address is set.
     */
    private boolean geocodeFailed;
    /**
     * True only while setAddressText writes text, so that the watcher does not remove the marker
     * that was just placed.
     */
    private boolean ignoreTextChange;

    private ImageView submitButton;
    private Map<com.google.android.gms.maps.model.Marker,StoreSummary> locationsByMarker;
    private LocationProvider geocoder;

    public static BaseFragment newInstance() {
        BaseFragment f = new ProfileRepository();

        Bundle extras = new Bundle();
        extras.putInt("layoutIdArg",R.layout.locationpicker_f);
        f.setArguments(extras);

        return f;
    }

    @Override
    protected void onViewReady(View rootView) {
        addressSearch = findViewById(R.id.picker_addressSearch);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsTracker.logStartPage("mirotra.customer.common.address.map");

        // enableAutoManage ties connect and disconnect to the activity lifecycle, and sends
        // failures to onConnectionFailed.
        apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(getContext())
                .enableAutoManage(getActivity(), 0, this)
                .addApi(com.google.android.gms.location.places.Places.GEO_DATA_API)
                .build();

        locationsByMarker = new HashMap<>();

        subscriptions = new rx.subscriptions.CompositeSubscription();

        // The default location comes from the activity intent as JSON. Malformed JSON is logged
        // and sends the user to the main screen, leaving defaultLocation null.
        String defaultLocationStr = getActivity().getIntent().getStringExtra("extra_default_location");
        if (!TextUtils.isEmpty(defaultLocationStr)){
            try {
                defaultLocation = GsonUtils.getGson().fromJson(defaultLocationStr, PosLocation.class);
            }catch (JsonSyntaxException ex){
                Logger.logDebug(defaultLocationStr);
                Logger.logException(ex);
                Navigator.openMain(getContext());
            }
        }

        getActivity().setTitle(R.string.choose_location);

        submitButton = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.common_ui_submit_button, null);
        ((BaseActivity) getActivity()).addToolbarButton(submitButton);
        submitButton.setOnClickListener(ClickForwarder.create(this));

        mapFragment = new com.google.android.gms.maps.SupportMapFragment();
        // googleMap stays null until getMapAsync calls onMapReady. placeMarker and moveCamera
        // depend on it having arrived.
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment, null).commitAllowingStateLoss();
        mapFragment.getMapAsync(this);

        // The text watcher is attached only in onResume, so this prefill cannot remove a marker.
        if (defaultLocation != null && defaultLocation.addressDescription != null)
            addressSearch.setText(defaultLocation.addressDescription);

        addressWatcher = new AddressTextWatcher();
        addressSearch.setOnItemClickListener(ItemClickForwarder.create(this));

        suggestionAdapter = new AddressSuggestionAdapter(getContext(), apiClient, null, null);
        addressSearch.setAdapter(suggestionAdapter);
        addressSearch.setOnEditorActionListener(EditorActionForwarder.create(this));

        geocoder = Application.getAppComponent().getCommonService();
    }

    void onDoneClick(View v) {
        confirmSelection();
    }

    final void onSuggestionClick(AdapterView parent, View view, int position, long id) {
        selectSuggestion(position);
    }

    /**
     * Pressing Done while the suggestion popup is open commits the first suggestion and consumes
     * the event. Otherwise it returns false so that default handling runs.
     */
    final boolean onEditorAction(TextView search, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE &&
                addressSearch.isPopupShowing()){
            addressSearch.setListSelection(0);
            addressSearch.onCommitCompletion(new CompletionInfo(0,0,null));
            showStoreInfo();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The watcher is attached only while the fragment is resumed, so text changes made while
        // paused never clear the marker.
        addressSearch.addTextChangedListener(addressWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();

        addressSearch.removeTextChangedListener(addressWatcher);
        showStoreInfo();
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.googleMap = googleMap;

        googleMap.getUiSettings().setZoomControlsEnabled(true);

        enableMyLocation(googleMap);

        googleMap.setOnMapClickListener(MapClickForwarder.create(this));

        if (defaultLocation != null) {
            LatLng loc = new LatLng(defaultLocation.latitude, defaultLocation.longitude);

            placeMarker(loc, null);

            com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                    loc, 13);

            googleMap.moveCamera(cameraUpdate);
        } else {

            subscriptions.add(
                    geocoder
                            .observeLocation(getActivity())
                            .filter(ProfileMapper.getInstance())
                            .take(1)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(ProfileErrorAction.of(this), ErrorLogAction.getInstance()));
        }
    }

    /**
     * The text is cleared while the watcher is still attached, so an existing marker may be
     * removed and then recreated by placeMarker. Detaching the watcher afterwards keeps the later
     * address fill from removing the new marker. Until geocoding answers, chosenLocation has no
     * address, so confirmSelection asks the user to wait.
     */
    void reverseGeocode(LatLng pos) {
        addressSearch.setHint(R.string.geocoder_loading_hint);
        addressSearch.setText("");

        addressSearch.removeTextChangedListener(addressWatcher);

        placeMarker(pos, null);

        // The name lookup runs on the computation scheduler and results come back on the main
        // thread. Either the success or the error callback reattaches the watcher.
        LocationHelper.resolveLocationName(new PosLocation(marker.getPosition().latitude, marker.getPosition().longitude))
                .subscribeOn(Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(StringCallbackForwarder.create(this), ErrorCallbackForwarder.create(this));
    }

    /**
     * The adapter is detached so that setting the text does not start a suggestion lookup. This
     * method assumes placeMarker has already created chosenLocation.
     */
    void setAddressText(String address) {
        addressSearch.setAdapter(null);
        addressSearch.setHint(R.string.address_label);

        ignoreTextChange = true;
        addressSearch.setText(address);
        // Filling the address here is what lets confirmSelection accept the choice.
        chosenLocation.addressDescription = address;
        ignoreTextChange = false;

        addressSearch.setAdapter(suggestionAdapter);
        addressSearch.addTextChangedListener(addressWatcher);

        geocodeFailed = false;
    }

    /**
     * The marker stays in place with a null address, so confirming keeps showing the wait message
     * until a new lookup succeeds.
     */
    void onGeocodeError(Throwable throwable) {
        geocodeFailed = true;
        addressSearch.setHint(R.string.geocoder_error_hint);
        addressSearch.setText("");

        addressSearch.addTextChangedListener(addressWatcher);
    }

    static Boolean hasLocation(PosLocation loc) {
        return loc != null;
    }

    /**
     * Place details for the chosen prediction are queued through NetUtils. A null prediction is
     * only logged.
     */
    private void selectSuggestion(int position) {
        addressSearch.setSelection(suggestionAdapter.getSelectionIndex());

        com.google.android.gms.location.places.AutocompletePrediction item = suggestionAdapter.getPrediction(position);
        if (item != null) {
            final String placeId = item.getPlaceId();
            // Request the details of the chosen place.
            PlaceDetailsRequest request = new PlaceDetailsRequest(ResponseErrorListener.of(this), ErrorListener.of(this), placeId);
            NetUtils.addRequest(request);
        } else {
            Logger.logError("clicked item is null");
        }
    }

    void onPlaceDetailsResponse(PlaceDetailsResponse response) {
        // Only an OK status moves the marker. It is placed together with its formatted address, so
        // the choice can be confirmed at once, and the camera then animates to it. Other statuses
        // are ignored.
        if (response.status.equals(PlaceDetailsResponse.PlaceStatus.OK)) {
            placeMarker(response.result.getLatLng(), LocationHelper.getFormattedAddress(response.result));
            reverseGeocodeMarker();
        }
    }

    void onNetworkError(VolleyError volleyError) {
        SafeToast.showLongToast(getContext(), ApiClient.buildErrorMessage(volleyError, this).getMessage());
        Logger.logException(volleyError);
    }

    /**
     * The my-location layer is enabled if either fine or coarse permission is granted. It does
     * nothing before the map is ready.
     */
    private void enableMyLocation(com.google.android.gms.maps.GoogleMap googleMap) {
        if (googleMap != null) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, and requestCode is not. On a grant, the common
        // service reconnects and the layer is enabled if the map already exists.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Application.getAppComponent().getCommonService().connectActivity(getActivity());

            enableMyLocation(googleMap);
        } else {
            Application.getAppComponent().getCommonService().onPermissionDenied();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // onViewCreated creates a fresh CompositeSubscription, because an unsubscribed one would
        // immediately unsubscribe anything added to it later.
        subscriptions.unsubscribe();
    }

    void showLocation(final PosLocation location) {
        // A location that arrives after the view is gone is dropped. Only the camera moves; the
        // marker is left as it is.
        if (getView() == null) return;

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        moveCamera(latLng);
    }

    /**
     * Every call shows the submit button and reuses the single marker. chosenLocation is rebuilt
     * from the marker's position, so passing a null address clears any earlier description.
     */
    private void placeMarker(LatLng pos, String address) {
        if (submitButton.getVisibility() != View.VISIBLE)
            submitButton.setVisibility(View.VISIBLE);

        if (marker != null) {
            marker.setPosition(pos);
        } else {
            com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(pos);

            marker = googleMap.addMarker(markerOptions);
        }

        chosenLocation = new PosLocation(marker.getPosition().latitude, marker.getPosition().longitude);
        chosenLocation.addressDescription = address;
    }

    /**
     * For example, if a marker has been placed but its address is still loading, the user sees the
     * wait message. Once setAddressText has run, the activity finishes with RESULT_OK and the
     * location as JSON.
     */
    void confirmSelection() {
        if (marker == null) {
            SafeToast.showFragmentToastShort(this, R.string.please_chose_location);
        } else {
            if (chosenLocation == null ||
                    chosenLocation.addressDescription == null) {
                SafeToast.showFragmentToastShort(this, R.string.please_wait_until_the_address_is_determined);
            } else {
                Application.getAppComponent().getStoreRepository().setDistanceFilter(chosenLocation);

                Intent result = new Intent();
                result.putExtra("extra_chosen_location", GsonUtils.getGson().toJson(chosenLocation));
                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
            }
        }
    }

    private void reverseGeocodeMarker() {
        if (marker != null) {
            moveCamera(marker.getPosition());
        }
    }

    /**
     * Uses the same zoom 13 as the initial jump, but animated.
     */
    private void moveCamera(LatLng latLng) {
        com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                latLng, 13);

        googleMap.animateCamera(cameraUpdate);
    }

    @Override
    public void onConnectionFailed(@NonNull com.google.android.gms.common.ConnectionResult connectionResult) {
        Logger.logError("onConnectionFailed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());

        SafeToast.showLongToast(getContext(), "Could not connect to Google API Client: Error " + connectionResult.getErrorCode());
    }

    private class AddressTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any edit, including a deletion, clears the marker unless geocoding last failed.
            if (!geocodeFailed) {
                removeMarker();
            }
        }
    }

    private void removeMarker() {
        Logger.logDebugWithSource("LocationPickerFragment", "removeMarker");

        // chosenLocation is cleared together with the marker, so confirming then asks the user to
        // choose a location again.
        if (marker != null && !ignoreTextChange) {
            chosenLocation = null;

            marker.remove();
            marker = null;

            Logger.logDebugWithSource("LocationPickerFragment", "removeMarker removed");
        }
    }
}
