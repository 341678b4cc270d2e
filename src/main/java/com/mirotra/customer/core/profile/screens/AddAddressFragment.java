/*
 * Lets the user pick a delivery address either by tapping the map, which reverse-geocodes the
 * tapped point, or by choosing an autocomplete suggestion, which fetches place details for it. The
 * chosen point lives in pickedPoint and the resolved details in addressDetails; both are saved
 * across recreation and can be seeded from an address or a zone list passed in the arguments. The
 * map-tap, suggestion and map-ready paths go through markAndCheckZone, which places the marker and
 * tests it against the delivery zones, and then through setProceedState, whose enum states drive
 * the bottom button, the activity's submit action and the map padding. A text watcher drops the
 * picked point when the user edits the field by hand, so it is detached or guarded while code
 * writes text. proceed hands the typed text, point and details to the hosting AddAddressActivity.
 */
package com.mirotra.customer.core.profile.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.config.AddressDetails;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.format.SafeToast;
import com.mirotra.customer.core.common.format.ThemeAttributes;
import com.mirotra.customer.core.common.format.ViewAnimations;
import com.mirotra.customer.core.common.geocoding.LocationHelper;
import com.mirotra.customer.core.common.geocoding.LocationProvider;
import com.mirotra.customer.core.common.geocoding.request.PlaceDetailsRequest;
import com.mirotra.customer.core.common.geocoding.response.PlaceDetailsResponse;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.common.views.ClearableAutoCompleteTextView;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.adapters.AddressSuggestionAdapter;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.store.fetch.model.Coordinate;
import com.mirotra.customer.core.store.fetch.model.DeliveryArea;
import com.mirotra.customer.core.store.fetch.model.Polygon;
import com.mirotra.customer.core.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddAddressFragment extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    /**
     * Each state applies the whole set of side effects for the bottom button, the activity's
     * submit action and the map padding, so callers only choose a state. DISABLED leaves the
     * button's enabled flag and text alone because it hides the button, and the next visible state
     * sets both again.
     */
    enum ProceedButtonState {
        ENABLED {
            @Override
            void handle(AddAddressFragment frag, Button button, GoogleMap map) {
                // Registers proceed as the activity's submit action, so submitting from the
                // activity and tapping the button run the same checks.
                frag.getAddAddressActivity().enableSubmit(frag::proceed);
                ViewAnimations.showWithAnimation(button, null, R.anim.slide_from_bottom);
                if (map != null) {
                    // The map can still be null here when a state is set before onMapReady, as on
                    // restore. The 60dp bottom padding, scaled by density, keeps map controls
                    // above the visible button.
                    map.setPadding(0, 0, 0, (int) NetUtils.scaleByDensity(frag.getContext(), 60));
                }
                button.setEnabled(true);
                button.setText(R.string.proceed);
            }
        },
        DISABLED {
            @Override
            void handle(AddAddressFragment frag, Button button, GoogleMap map) {
                frag.getAddAddressActivity().disableSubmit();
                ViewAnimations.hideWithAnimation(button, null, R.anim.slide_to_bottom);
                if (map != null) {
                    map.setPadding(0, 0, 0, 0);
                }
            }
        },
        OUT_OF_ZONE_BLOCKED {
            @Override
            void handle(AddAddressFragment frag, Button button, GoogleMap map) {
                // The button stays visible but disabled and shows the zone error text, so the user
                // can see why they cannot continue.
                frag.getAddAddressActivity().disableSubmit();
                ViewAnimations.showWithAnimation(button, null, R.anim.slide_from_bottom);
                if (map != null) {
                    map.setPadding(0, 0, 0, (int) NetUtils.scaleByDensity(frag.getContext(), 60));
                }
                button.setEnabled(false);
                button.setText(R.string.delivery_zone_error);
            }
        };

        abstract void handle(AddAddressFragment frag, Button button, GoogleMap map);
    }

    /**
     * Only the layout id is passed; with no zones and no address, onMapReady ends up centring on
     * the device location.
     */
    public static Fragment newInstance() {
        Fragment frag = new AddAddressFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_add_address);
        frag.setArguments(args);
        return frag;
    }

    public static Fragment newInstanceWithAddress(AddressDto address) {
        Fragment frag = new AddAddressFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_add_address);
        // Read back in onViewCreated to prefill the point, the details and the input text.
        args.putString("address", GsonUtils.getGson().toJson(address));
        frag.setArguments(args);
        return frag;
    }

    public static Fragment newInstanceWithZones(List<DeliveryArea> zones) {
        Fragment frag = new AddAddressFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_add_address);
        // Read back in onViewCreated and drawn as polygons in onMapReady, where their vertices
        // also set the initial camera bounds.
        args.putString("delivery_zones", GsonUtils.getGson().toJson(zones));
        frag.setArguments(args);
        return frag;
    }

    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    private Marker marker;

    private ClearableAutoCompleteTextView addressInput;
    private AddressSuggestionAdapter adapter;
    private TextWatcher addressWatcher;

    private AddressDetails addressDetails;
    private List<DeliveryArea> deliveryZones;

    private LocationProvider locationHelper;

    /**
     * Last confirmed marker position; set to null by a manual edit and required by proceed.
     */
    private PosLocation pickedPoint;
    /**
     * True only while applyAddressDetails writes the geocoded street text, which makes
     * removeMarker keep the marker if the watcher fires then.
     */
    private boolean isSettingText;
    /**
     * Set after a failed geocode so that typing an address by hand keeps the tapped point; reset
     * after a successful geocode.
     */
    private boolean skipAddressWatch;

    protected GoogleApiClient apiClient;

    private Button bottomButton;

    /**
     * Held so that a new tap can cancel the previous lookup, which stops a slower older result
     * from overwriting a newer point.
     */
    private Subscription geocodeSubscription;

    @Override
    protected void onViewReady(View fragmentView) {
        addressInput = (ClearableAutoCompleteTextView) findViewById2(R.id.profile_fullAddress);
        bottomButton = (Button) findViewById2(R.id.profile_bottomButton);
        bottomButton.setOnClickListener(this::onBottomButtonClicked);
    }

    private void onBottomButtonClicked(View v) {
        proceed();
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsTracker.logStartPage("mirotra.customer.common.address.map");

        if (apiClient == null) {
            // Built once per fragment instance; enableAutoManage ties the client to the activity's
            // lifecycle and routes failures to onConnectionFailed. The Places GEO_DATA_API feeds
            // the suggestion adapter.
            apiClient = new GoogleApiClient.Builder(getContext()).enableAutoManage(getActivity(), 0, this)
                    .addApi(Places.GEO_DATA_API).build();
        }

        if (savedInstanceState != null) {
            String restoredPoint = savedInstanceState.getString("pickedLocation");
            String savedAddressDetails = savedInstanceState.getString("addressDetails");
            if (!TextUtils.isEmpty(restoredPoint))
                pickedPoint = GsonUtils.getGson().fromJson(restoredPoint, PosLocation.class);
            if (!TextUtils.isEmpty(savedAddressDetails))
                addressDetails = GsonUtils.getGson().fromJson(savedAddressDetails, AddressDetails.class);
        }

        // When both a point and details were restored, proceed is enabled before the map exists;
        // the null map is handled inside the state.
        if (addressDetails != null && pickedPoint != null) {
            setProceedState(ProceedButtonState.ENABLED);
        }

        // Arguments are applied after the restored state, so an address argument overrides a
        // restored point and details on every recreation.
        Bundle args = getArguments();
        if (args != null) {
            String existedAddressJson = args.getString("address");
            AddressDto addressDto = null;
            try {
                addressDto = GsonUtils.getGson().fromJson(existedAddressJson, AddressDto.class);
            } catch (JsonSyntaxException e) {
                Logger.logDebug(existedAddressJson);
                Logger.logException(e);
                Navigator.openMain(getContext());
            }
            if (addressDto != null) {
                // The point is only set when both coordinates exist; otherwise the text and
                // details are kept but the user must still pick a point on the map.
                if (addressDto.latitude != null && addressDto.longitude != null) {
                    this.pickedPoint = new PosLocation(addressDto.latitude, addressDto.longitude);
                }
                this.addressDetails = new AddressDetails(addressDto);
                // The watcher is attached only in onResume, so this prefill does not clear the
                // point just set.
                addressInput.setText(addressDto.fullAddress);
            }

            String zones = args.getString("delivery_zones");
            Type listType = new TypeToken<List<DeliveryArea>>() {
            }.getType();
            // With no "delivery_zones" argument the string is null and Gson returns null, so no
            // zones are drawn and the camera falls back to the point or the device location.
            deliveryZones = GsonUtils.getGson().fromJson(zones, listType);
        }

        addressWatcher = new AddressTextWatcher();
        addressInput.setOnItemClickListener((parent, view1, position, id) -> onSuggestionClicked(position));
        // Suggestions are limited to the country code held in the cache repository.
        AutocompleteFilter filter = new AutocompleteFilter.Builder().setCountry(Application.getAppComponent().getCacheRepository().getCountryCode()).build();
        adapter = new AddressSuggestionAdapter(getContext(), apiClient, null, filter);
        addressInput.setAdapter(adapter);
        // Done while the popup is open selects the first suggestion and commits a completion at
        // index 0, so Done accepts the top suggestion; returning true consumes the action, and
        // false lets the default Done handling run.
        addressInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && addressInput.isPopupShowing()) {
                addressInput.setListSelection(0);
                addressInput.onCommitCompletion(new CompletionInfo(0, 0, null));
                showStoreInfo();
                return true;
            }
            return false;
        });

        showStoreInfo();

        locationHelper = Application.getAppComponent().getCommonService();
        // The map is set up last because onMapReady reads pickedPoint and deliveryZones, which are
        // only final at this point.
        initMap();
    }

    private void initMap() {
        mapFragment = new SupportMapFragment();
        // A new SupportMapFragment replaces any earlier one each time the view is created;
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, mapFragment, null).commitAllowingStateLoss();
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The watcher is attached only while resumed, so text set during creation or in code
        // before resume does not clear the picked point.
        addressInput.addTextChangedListener(addressWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        addressInput.removeTextChangedListener(addressWatcher);
        showStoreInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pickedLocation", GsonUtils.getGson().toJson(pickedPoint));
        outState.putString("addressDetails", GsonUtils.getGson().toJson(addressDetails));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // initMap makes a new map for each view, so any marker kept from an earlier map is dropped
        // before drawing.
        this.googleMap = googleMap;

        removeMarker();

        googleMap.getUiSettings().setZoomControlsEnabled(true);

        LatLngBounds.Builder builder = null;
        enableMyLocation(googleMap);

        if (deliveryZones != null && !deliveryZones.isEmpty()) {
            // All vertices of every polygon in every area go into one bounds builder, so the
            // camera frames all zones together.
            builder = LatLngBounds.builder();
            for (DeliveryArea area : deliveryZones) {
                for (Polygon zone : area.polygons) {
                    List<LatLng> points = new ArrayList<>();
                    for (Coordinate coordinate : zone.coordinates) {
                        LatLng point = new LatLng(coordinate.latitude, coordinate.longitude);
                        points.add(point);
                        builder.include(point);
                    }
                    PolygonOptions polygonOptions = new PolygonOptions();
                    polygonOptions.addAll(points);
                    polygonOptions.fillColor(ThemeAttributes.getThemeColor(getContext(), R.attr.yp_accent_semitransparent_color));
                    polygonOptions.strokeColor(ThemeAttributes.getThemeColor(getContext(), android.support.design.R.attr.colorAccent));
                    googleMap.addPolygon(polygonOptions);
                }

            }
        }
        // Tapping the map moves the marker there and starts reverse geocoding.
        googleMap.setOnMapClickListener(this::geocodeAndSetAddress);

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default frame and lets getInfoContents fill it.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Shows the zone name at the marker's position; when there is none it returns
                // null, and the default contents show the marker title, such as the zone error set
                // in markAndCheckZone.
                TextView textView = null;
                String zoneName = FormatUtils.findZoneName(marker.getPosition(), deliveryZones);
                if (!TextUtils.isEmpty(zoneName)) {
                    textView = new TextView(getContext());
                    textView.setTextColor(getResources().getColor(R.color.text_black));
                    textView.setText(zoneName);
                }
                return textView;
            }
        });

        // Three camera cases: with zones, fit all zones and check any restored point; without
        // zones but with a point, centre on it; with neither, wait for the first device location.
        if (builder != null) {
            animateToBounds(builder);
            if (pickedPoint != null) {
                boolean isInZone = markAndCheckZone(new LatLng(pickedPoint.getLatitude(), pickedPoint.getLongitude()));
                setProceedState(isInZone ? ProceedButtonState.ENABLED : ProceedButtonState.OUT_OF_ZONE_BLOCKED);
            }
        } else if (pickedPoint != null) {
            LatLng target = new LatLng(pickedPoint.getLatitude(), pickedPoint.getLongitude());
            boolean isInZone = markAndCheckZone(target);
            moveCamera(target);
            setProceedState(isInZone ? ProceedButtonState.ENABLED : ProceedButtonState.OUT_OF_ZONE_BLOCKED);
        } else {
            // Nulls are filtered out and take(1) moves the camera only once, so later location
            // updates do not fight the user's panning.
            viewSubscriptions.add(locationHelper.observeLocation(getActivity())
                    .filter(AddAddressFragment::hasLocation)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::moveCameraToLocation,
                            ErrorAction2.getInstance()));
        }
    }

    private void geocodeAndSetAddress(LatLng newPickedPoint) {
        // The text is cleared while the watcher is still attached, so the watcher drops the old
        // point and marker and disables proceed unless the last geocode failed. The watcher is
        // then detached so that writing the geocoded text later does not clear the new point.
        addressInput.setHint(R.string.geocoder_loading_hint);
        addressInput.setText("");
        addressInput.removeTextChangedListener(addressWatcher);
        // Computed at tap time and handed on, so the button state after geocoding reflects where
        // the marker was placed.
        boolean isInZone = markAndCheckZone(newPickedPoint);
        setProceedState(ProceedButtonState.DISABLED);

        // marker cannot be null here because markAndCheckZone has just reused or created it.
        final PosLocation loc = new PosLocation(marker.getPosition().latitude, marker.getPosition().longitude);
        if (geocodeSubscription != null) {
            geocodeSubscription.unsubscribe();
        }
        geocodeSubscription = LocationHelper.resolveAddressDetails(loc)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addressDetails -> applyAddressDetails(isInZone, addressDetails), this::onGeocodeError);
        viewSubscriptions.add(geocodeSubscription);
    }

    /**
     * The adapter is detached while the street text is written so that setting it in code does not
     * filter suggestions or open the popup; the watcher is re-attached only afterwards.
     */
    private void applyAddressDetails(boolean isInZone, AddressDetails addressDetails) {
        this.addressDetails = addressDetails;
        addressInput.setAdapter(null);
        addressInput.setHint(R.string.address_label);
        this.isSettingText = true;
        addressInput.setText(addressDetails.streetAddress);
        this.isSettingText = false;
        addressInput.setAdapter(adapter);
        addressInput.addTextChangedListener(addressWatcher);
        skipAddressWatch = false;
        setProceedState(isInZone ? ProceedButtonState.ENABLED : ProceedButtonState.OUT_OF_ZONE_BLOCKED);
    }

    private void onGeocodeError(Throwable throwable) {
        // Manual typing after a failure keeps the tapped point, but proceed still needs
        // addressDetails, so with no earlier details it only shows a toast.
        skipAddressWatch = true;
        addressInput.setHint(R.string.geocoder_error_hint);
        addressInput.setText("");
        addressInput.addTextChangedListener(addressWatcher);
        setProceedState(ProceedButtonState.DISABLED);
    }

    /**
     * Returns a boxed Boolean so it can serve as an Rx filter predicate.
     */
    private static Boolean hasLocation(PosLocation p) {
        return p != null;
    }

    static void logError(Throwable throwable) {
        Logger.logException(throwable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked and the request code is ignored; a grant reconnects the
        // common service to the activity and turns on the my-location layer.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Application.getAppComponent().getCommonService().connectActivity(getActivity());
            enableMyLocation(googleMap);
        } else {
            Application.getAppComponent().getCommonService().onPermissionDenied();
        }
    }

    private void enableMyLocation(GoogleMap map) {
        // Either fine or coarse permission is enough. Both onMapReady and the permission callback
        // call this, so the layer turns on whichever of the two happens last.
        if (map != null)
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
            }

    }

    private void setProceedState(ProceedButtonState state) {
        // googleMap is passed as it is and may still be null; each state checks it.
        state.handle(this, bottomButton, googleMap);
    }

    /**
     * Moves the existing marker or creates one, which needs a ready map, then titles it with the
     * zone error or the zone name and reads pickedPoint back from the marker. For example, a tap
     * outside every polygon returns false and callers switch to OUT_OF_ZONE_BLOCKED.
     */
    private boolean markAndCheckZone(LatLng point) {
        Logger.logDebugWithSource("AddNewAddressFragment", "addMarkAndCheckZone");
        boolean isInZone = true;
        if (marker != null) {
            Logger.logDebugWithSource("AddNewAddressFragment", "addMarkAndCheckZone use existed");
            marker.setPosition(point);
        } else {
            Logger.logDebugWithSource("AddNewAddressFragment", "addMarkAndCheckZone create new");
            MarkerOptions markerOptions = new MarkerOptions().position(point);
            marker = googleMap.addMarker(markerOptions);
        }

        if (!FormatUtils.isInsideAnyZone(point, deliveryZones)) {
            isInZone = false;
            marker.setTitle(getString(R.string.delivery_zone_error));
            marker.showInfoWindow();
        } else {
            String zoneName = FormatUtils.findZoneName(point, deliveryZones);
            if (!TextUtils.isEmpty(zoneName)) {
                marker.setTitle(zoneName);
                marker.showInfoWindow();
            }
        }
        // Taken from the marker rather than the argument so pickedPoint always matches what the
        // map shows.
        pickedPoint = new PosLocation(marker.getPosition().latitude, marker.getPosition().longitude);
        return isInZone;
    }

    private void removeMarker() {
        Logger.logDebugWithSource("AddNewAddressFragment", "removeMarker");

        // While isSettingText is true, the marker survives so that code writing the geocoded text
        // does not undo the tap.
        if (marker != null && !isSettingText) {
            marker.remove();
            marker = null;
            Logger.logDebugWithSource("AddNewAddressFragment", "removeMarker removed");
        }
    }

    private void moveCameraToLocation(PosLocation location) {
        if (getView() != null) {
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
            moveCamera(loc);
        }
    }

    private void moveCamera(LatLng loc) {
        // A fixed zoom level of 13 is used for single-point centring.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(loc, 13);
        googleMap.moveCamera(update);
    }

    private void animateToBounds(LatLngBounds.Builder builder) {
        // Fitting bounds is deferred to the map-loaded callback because a bounds camera update
        // with padding needs the map view to have its size.
        googleMap.setOnMapLoadedCallback(MapCameraCallback.create(this, builder));
    }

    void moveCameraToBounds(LatLngBounds.Builder builder) {
        // Leaves 70 pixels of padding around the zone bounds.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 70);
        googleMap.animateCamera(update);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Logger.logError("onConnectionFailed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
        // The raw error code is shown to the user as well as logged.
        SafeToast.showLongToast(getContext(), "Could not connect to Google API Client: Error " + result.getErrorCode());
    }

    private void onSuggestionClicked(int position) {
        // Keeps the cursor where the suggestion adapter reports its selection index.
        addressInput.setSelection(adapter.getSelectionIndex());
        com.google.android.gms.location.places.AutocompletePrediction item = adapter.getPrediction(position);
        if (item != null) {
            final String placeId = item.getPlaceId();

            // Place details are fetched by place id; network failures go to onAddressError.
            PlaceDetailsRequest request = new PlaceDetailsRequest(ResponseListener.create(this), this::onAddressError, placeId);
            NetUtils.addRequest(request);
        } else {
            Logger.logError("clicked item is null");
        }
    }

    void handlePlaceDetails(PlaceDetailsResponse response) {
        // Only an OK status is applied; any other status leaves the point, marker and button as
        // they were.
        if (response.status.equals(PlaceDetailsResponse.PlaceStatus.OK)) {
            // Details are stored before the marker moves, so a proceed after this sees details and
            // point from the same place.
            this.addressDetails = new AddressDetails(response.result);
            boolean isInZone = markAndCheckZone(response.result.getLatLng());
            moveCamera(response.result.getLatLng());
            setProceedState(isInZone ? ProceedButtonState.ENABLED : ProceedButtonState.OUT_OF_ZONE_BLOCKED);
        }
    }

    private void onAddressError(VolleyError error) {
        // Shows the error dialog built for this Volley error, then logs its message.
        showDialog(ApiClient.createErrorDialog(error, this));
        Logger.logError(error.getLocalizedMessage());
    }

    /**
     * Needs a view, a picked point and non-empty text. Details missing gives a toast, empty text
     * gives the no-address dialog, and text without a point gives the no-location dialog, as when
     * a user edits the text by hand after a successful tap.
     */
    private void proceed() {
        if (getView() != null) {
            String input = addressInput.getText().toString();
            if (pickedPoint != null && !TextUtils.isEmpty(input)) {
                if (addressDetails != null) {
                    // The typed text is sent as is, so hand edits made after geocoding are kept
                    // next to the geocoded details.
                    AddressDto addressDto = new AddressDto(input, pickedPoint, addressDetails);
                    getAddAddressActivity().mergeEditedAddress(addressDto);
                    getAddAddressActivity().fetchGpsLocation();
                } else {
                    SafeToast.showLongToast(getContext(), getString(R.string.address_details_not_determined));
                }
            } else {
                if (TextUtils.isEmpty(input)) {
                    showDialog(Dialogs.showFragmentErrorQuiet(this, getString(R.string.didnt_provide_address)));
                } else {
                    showDialog(Dialogs.showFragmentErrorQuiet(this, getString(R.string.no_location_for_address)));
                }
            }
        }
    }

    private AddAddressActivity getAddAddressActivity() {
        // Assumes the host is an AddAddressActivity; any other host fails this cast.
        return (AddAddressActivity) getActivity();
    }

    private class AddressTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Manual edits invalidate the picked point unless the last geocoding failed
            if (!skipAddressWatch) {
                pickedPoint = null;
                removeMarker();
            }
            // Empty text always disables proceed, even when skipAddressWatch keeps the point.
            if (TextUtils.isEmpty(s))
                setProceedState(ProceedButtonState.DISABLED);
        }
    }
}
