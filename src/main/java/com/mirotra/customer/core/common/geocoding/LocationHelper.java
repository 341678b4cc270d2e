/*
 * Turns a PosLocation's coordinates into readable text or AddressDetails, each delivered through
 * an RxJava 1 Observable. Each Observable.create lambda calls a package-level fill method that
 * runs one blocking Geocoder lookup for a single result and pushes the outcome to the subscriber.
 * resolveAddressDetails also adds threading and a timeout. When the device geocoder is absent or
 * finds nothing, it queues a GeocodeRequest through NetUtils, and onGeocodeResponse finishes the
 * stream later. The formatting helpers build short address lines from either an Address or a
 * GeocodeResult, falling back to the country.
 */
package com.mirotra.customer.core.common.geocoding;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.config.AddressDetails;
import com.mirotra.customer.core.common.errors.NoGeocoderResultsError;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.geocoding.model.GeocodeResult;
import com.mirotra.customer.core.common.geocoding.request.GeocodeRequest;
import com.mirotra.customer.core.common.geocoding.response.GeocodeResponse;
import com.mirotra.customer.core.common.geocoding.response.PlaceDetailsResponse;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.common.network2.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LocationHelper {

    private static final String TAG = "LocationHelper";

    // Fills the location's address description using the device geocoder
    public static rx.Observable<PosLocation> resolveAddressDescription(PosLocation location) {

        // No scheduler is set here, so the blocking geocoder call runs on whatever thread
        // subscribes.
        return rx.Observable.create((Subscriber<? super PosLocation> subscriber) -> LocationHelper.fillAddressDescription(location, subscriber));

    }

    /**
     * Mutates the passed location and emits that same object. An IOException is only printed and
     * then treated like an empty result, so this path emits once and completes.
     */
    static void fillAddressDescription(PosLocation location, Subscriber<? super PosLocation> subscriber) {


        Logger.logDebugWithSource(TAG, "start geocoder for location"+location);


        Geocoder gcd = new Geocoder(Application.getInstance(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(location.latitude, location.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logger.logDebugWithSource(TAG, "geocoder finish work for location"+location);


        if (addresses != null && !addresses.isEmpty()) {
            Address firstAddressLine = addresses.get(0);
            String addressLine = formatAddressLine(firstAddressLine);

            // If formatAddressLine yields nothing (no thoroughfare and no country), the
            // coordinates of the returned Address are formatted instead.
            location.addressDescription = TextUtils.isEmpty(addressLine) ?
                    FormatUtils.formatLatLng(firstAddressLine.getLatitude(), firstAddressLine.getLongitude()) : addressLine;
            subscriber.onNext(location);
        } else {
            // With no result at all, the input location's own coordinates become the description,
            // using formatCoordinates rather than formatLatLng.
            location.addressDescription = FormatUtils.formatCoordinates(location.latitude, location.longitude);
            subscriber.onNext(location);
        }

        subscriber.onCompleted();

    }

    public static rx.Observable<String> resolveLocationName(PosLocation location) {
        return rx.Observable.create((subscriber) -> fillLocationName(location, subscriber));
    }

    /**
     * Same lookup as fillAddressDescription, but it emits a String and leaves the location
     * untouched. When nothing is found, it signals an error instead of falling back to
     * coordinates.
     */
    static void fillLocationName(PosLocation location, Subscriber<? super String> subscriber) {

        Logger.logDebugWithSource(TAG, "start geocoder for location"+location);

        Geocoder gcd = new Geocoder(Application.getInstance(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(location.latitude, location.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }


        Logger.logDebugWithSource(TAG, "geocoder finish work for location"+location);


        if (addresses != null && !addresses.isEmpty()) {
            Address firstAddressLine = addresses.get(0);
            String addressLine = formatAddressLine(firstAddressLine);

            String locationName = TextUtils.isEmpty(addressLine) ? FormatUtils.formatLatLng(firstAddressLine.getLatitude(), firstAddressLine.getLongitude()) : addressLine;

            subscriber.onNext(locationName);
        } else {
            subscriber.onError(new RuntimeException());
        }

        subscriber.onCompleted();

    }

    // Resolves address details with the device geocoder, falling back to a geocode request
    public static rx.Observable<AddressDetails> resolveAddressDetails(PosLocation location) {

        // Geocoding runs on the computation scheduler, gives up after 15 seconds, and delivers on
        // the main thread.
        return rx.Observable.create((Subscriber<? super AddressDetails> subscriber) -> LocationHelper.fillAddressDetails(location, subscriber))
                .subscribeOn(Schedulers.computation())
                .timeout(15L, TimeUnit.SECONDS)
                .map((Object location1) -> toAddressDetails(location1))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

    }

    /**
     * There are three outcomes. An IOException errors the subscriber and returns without trying
     * the network. A geocoder result is emitted and completed at once. Otherwise (no geocoder, or
     * a null or empty list), a network request completes the subscriber later and asynchronously.
     */
    static void fillAddressDetails(PosLocation location, Subscriber<? super AddressDetails> subscriber) {

        Logger.logDebugWithSource(TAG, "start geocoder for location" + location);

        List<Address> addresses = null;

        // When no geocoder is present, addresses stays null, which routes execution to the network
        // fallback below.
        if (Geocoder.isPresent()) {

            Geocoder gcd = new Geocoder(Application.getInstance(), Locale.getDefault());
            try {
                addresses = gcd.getFromLocation(location.latitude, location.longitude, 1);
            } catch (IOException e) {
                subscriber.onError(e);
                e.printStackTrace();
                return;
            }
        }

        Logger.logDebugWithSource(TAG, "geocoder finish work for location" + location);

        if (addresses != null && !addresses.isEmpty()) {
            Address address = addresses.get(0);
            Logger.logDebugWithSource(TAG, "address " + address);

            AddressDetails addressDetails = addressDetailsOf(address);

            subscriber.onNext(addressDetails);
            subscriber.onCompleted();
        } else {
            // Volley errors go straight to the subscriber, and a response is handed to
            // onGeocodeResponse.
            com.android.volley.Response.Listener<GeocodeResponse> listener = response -> onGeocodeResponse(subscriber, response);
            com.android.volley.Response.ErrorListener errorListener = subscriber::onError;
            GeocodeRequest request = new GeocodeRequest(listener, errorListener, location.getLatitude(), location.getLongitude());
            NetUtils.addRequest(request);
        }
    }


    /**
     * Only an OK status with at least one result counts as success; anything else, including OK
     * with an empty list, ends in NoGeocoderResultsError. The first result is the one used.
     */
    static void onGeocodeResponse(Subscriber<? super AddressDetails> subscriber, GeocodeResponse response) {

        if (response.status.equals(PlaceDetailsResponse.PlaceStatus.OK) && !response.results.isEmpty()) {
            AddressDetails addressDetails = addressDetailsOf(response.results.get(0));
            subscriber.onNext(addressDetails);
            subscriber.onCompleted();

        } else {
            subscriber.onError(new NoGeocoderResultsError());
        }
    }


    /**
     * Plain cast for the map step; fillAddressDetails only ever emits AddressDetails.
     */
    private static AddressDetails toAddressDetails(Object loc) {
        return (AddressDetails) loc;
    }


    /**
     * Builds "thoroughfare, subThoroughfare", for example "Main St, 12". A sub-thoroughfare
     * without a thoroughfare is ignored, and the fallback is the country name, which can itself be
     * null.
     */
    public static String formatAddressLine(Address address) {
        String addressLine = null;

        if (!TextUtils.isEmpty(address.getThoroughfare())) {
            addressLine = address.getThoroughfare();
            if (!TextUtils.isEmpty(address.getSubThoroughfare())) {
                addressLine += ", ";
                addressLine += address.getSubThoroughfare();
            }

        }

        if (TextUtils.isEmpty(addressLine)) {
            addressLine = address.getCountryName();
        }
        return addressLine;
    }

    /**
     * Same rule as the Address overload, using route, street number and country from a network
     * GeocodeResult.
     */
    public static String formatAddressLine(GeocodeResult address) {
        String addressLine = null;
        if (!TextUtils.isEmpty(address.getRoute())) {
            addressLine = address.getRoute();
            if (!TextUtils.isEmpty(address.getStreetNumber())) {
                addressLine += ", ";
                addressLine += address.getStreetNumber();
            }

        }

        if (TextUtils.isEmpty(addressLine)) {
            addressLine = address.getCountry();
        }
        return addressLine;
    }

    public static String getFormattedAddress(GeocodeResult geocodeResult) {
        return geocodeResult.formattedAddress;
    }


    /**
     * Joins the non-empty parts in a fixed order. The separator is only set after the first
     * appended part, so the result has no leading comma. For example, "Main St", null, null,
     * "Springfield" and "Freedonia" give "Main St, Springfield, Freedonia". If every part is
     * empty, the result is "".
     */
    public static String joinAddressParts(Address address){
        StringBuilder builder = new StringBuilder();

        String separator = "";
        List<String> parts = new ArrayList<>();
        parts.add(address.getThoroughfare());
        parts.add(address.getSubThoroughfare());
        parts.add(address.getSubAdminArea());
        parts.add(address.getLocality());
        parts.add(address.getCountryName());

        for(String part:parts){
            if(!TextUtils.isEmpty(part)){
                builder.append(separator);
                builder.append(part);
                separator = ", ";
            }
        }

        return builder.toString();
    }


    /**
     * For network results, the street address is the service's full formatted address, and the
     * state comes from administrative area level 1.
     */
    public static AddressDetails addressDetailsOf(GeocodeResult address) {
        AddressDetails addressDetails = new AddressDetails();

        addressDetails.city = address.getLocality();
        addressDetails.country = address.getCountry();
        addressDetails.postalCode = address.getPostalCode();
        addressDetails.state = address.getAdministrativeArea1();
        addressDetails.streetAddress = getFormattedAddress(address);

        return addressDetails;
    }


    /**
     * City prefers the sub-admin area over the locality. Note that streetAddress from
     * joinAddressParts also repeats locality and country.
     */
    public static AddressDetails addressDetailsOf(Address address) {
        AddressDetails addressDetails = new AddressDetails();

        if(!TextUtils.isEmpty(address.getSubAdminArea())){
            addressDetails.city = address.getSubAdminArea();
        }else {
            addressDetails.city = address.getLocality();
        }
        addressDetails.country = address.getCountryName();
        addressDetails.postalCode = address.getPostalCode();
        addressDetails.state = address.getAdminArea();
        addressDetails.streetAddress = joinAddressParts(address);

        return addressDetails;
    }




}
