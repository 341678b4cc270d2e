/*
 * Displays one store on a map. The store is passed as JSON in the arguments and parsed with Gson
 * in onViewCreated, after which a child SupportMapFragment is added and asked for its map. In
 * onMapReady, each delivery-zone polygon is drawn in theme colors while its vertices feed a bounds
 * builder. A marker is then placed at the store's address, and the camera either fits all zones
 * plus the address or centers on the address alone. markerStores maps each marker to its store so
 * the info window can show that store's name and address.
 */
package com.mirotra.customer.core.store.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.format.ThemeAttributes;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.store.fetch.model.Coordinate;
import com.mirotra.customer.core.store.fetch.model.DeliveryArea;
import com.mirotra.customer.core.store.fetch.model.Polygon;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreMapFragment extends BaseFragment implements OnMapReadyCallback {
    /**
     * Stays null when there are no arguments or the JSON fails to parse. In that case the map
     * shows only zoom controls.
     */
    private com.mirotra.customer.core.store.fetch.model.Store store;
    /**
     * Holds at most one entry, because addStoreMarker clears it before adding a marker.
     */
    private Map<Marker, com.mirotra.customer.core.store.fetch.model.Store> markerStores;
    private SupportMapFragment mapFragment;

    public static Fragment newInstance(String jsonStore) {
        StoreMapFragment fragment = new StoreMapFragment();

        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.browse_f_restaurants_map);
        // The store is kept as a JSON string in the arguments and parsed again on every
        // onViewCreated.
        args.putString("store", jsonStore);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        markerStores = new HashMap<>();

        Bundle args = getArguments();

        if (args != null) {
            String jsonStore = args.getString("store");
            try {
                store = GsonUtils.getGson().fromJson(jsonStore, com.mirotra.customer.core.store.fetch.model.Store.class);
            } catch (JsonSyntaxException e) {
                Logger.logDebug(jsonStore);
                Logger.logException(e);
                // After a parse failure the app navigates to the main screen, but the map fragment
                // below is still created with a null store.
                Navigator.openMain(getContext());
            }
        }

        if (store != null) {
            getActivity().setTitle(store.storeName);
        }

        mapFragment = new SupportMapFragment();
        // commitAllowingStateLoss avoids an IllegalStateException if this runs after state is
        // saved, at the cost of the transaction possibly being lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.mapContainer, mapFragment, null)
                .commitAllowingStateLoss();

        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Skips setup if the fragment's view is already gone by the time the map arrives.
        if (getView() == null) return;

        GoogleMap m = googleMap;
        m.getUiSettings().setZoomControlsEnabled(true);

        if (store != null) {
            LatLngBounds.Builder builder = null;
            // The bounds builder is created only when zones exist. A null builder later makes
            // moveCamera center on the address instead.
            if (store.deliveryZones != null && !store.deliveryZones.isEmpty()) {
                builder = LatLngBounds.builder();

                for (DeliveryArea deliveryArea : store.deliveryZones) {
                    // deliveryArea.polygons and polygon.coordinates are iterated without null
                    // checks, so both must be non-null.
                    for (Polygon polygon : deliveryArea.polygons) {
                        List<LatLng> points = new ArrayList<>();
                        for (Coordinate coordinate : polygon.coordinates) {
                            LatLng latLng = new LatLng(coordinate.latitude, coordinate.longitude);
                            points.add(latLng);
                            builder.include(latLng);
                        }

                        PolygonOptions polygonOptions = new PolygonOptions();
                        polygonOptions.addAll(points);
                        polygonOptions.fillColor(ThemeAttributes.getThemeColor(getContext(), R.attr.yp_accent_semitransparent_color));
                        polygonOptions.strokeColor(ThemeAttributes.getThemeColor(getContext(), android.support.design.R.attr.colorAccent));
                        m.addPolygon(polygonOptions);
                    }
                }
            }

            addStoreMarker(m, store);
            // Returning null from getInfoWindow keeps the default window frame, with
            // getInfoContents supplying the body. Its null return falls back to the default
            // contents.
            m.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    View v = getActivity().getLayoutInflater().inflate(R.layout.browse_map_info_window, null);
                    TextView storeNameTv = (TextView) v.findViewById(R.id.map_storeName);
                    TextView storeAddressTv = (TextView) v.findViewById(R.id.map_storeAddress);

                    // This local variable shadows the field. The lookup finds the store tied to
                    // the tapped marker.
                    com.mirotra.customer.core.store.fetch.model.Store store = markerStores.get(marker);

                    if (store != null) {
                        storeNameTv.setText(store.storeName);
                        storeAddressTv.setText(FormatUtils.formatAddress(store.address));
                        return v;
                    }

                    return null;
                }
            });

            moveCamera(m, store, builder);
        }
    }

    private void addStoreMarker(GoogleMap m, com.mirotra.customer.core.store.fetch.model.Store store) {
        // Removes earlier markers so the map shows only the current store's marker.
        for (Marker marker : markerStores.keySet()) {
            marker.remove();
        }

        markerStores.clear();
        // No marker is added without an address. A null type falls back to the default pin icon.
        if (store.address != null) {
            int markerResource;
            if (store.type == null) {
                markerResource = R.drawable.ic_pin;
            } else {
                markerResource = store.type.getMarkerResource();
            }
            Marker storeMarker = m.addMarker(new MarkerOptions()
                    .position(new LatLng(store.address.latitude, store.address.longitude))
                    .title(store.storeName)
                    .icon(BitmapDescriptorFactory.fromResource(markerResource)));

            markerStores.put(storeMarker, store);
        }
    }

    /**
     * Uses bounds when zones were drawn, otherwise a fixed zoom on the address, otherwise leaves
     * the camera unchanged. If zones exist but gave no coordinates and the address is null,
     * build() has no points and throws IllegalStateException.
     */
    private void moveCamera(GoogleMap m, com.mirotra.customer.core.store.fetch.model.Store store, LatLngBounds.Builder builder) {
        if (store != null) {
            if (builder != null) {
                // store.address is included only when present, as in addStoreMarker.
                if (store.address != null) {
                    builder.include(new LatLng(store.address.latitude, store.address.longitude));
                }
                // 70 is the padding, in pixels, kept between the bounds and the map edges.
                m.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 70));
            } else if (store.address != null) {
                m.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(store.address.latitude, store.address.longitude))
                        .zoom(13f).build()));
            }
        }
    }
}
