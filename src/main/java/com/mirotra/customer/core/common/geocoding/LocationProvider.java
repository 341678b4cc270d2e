/*
 * Obtains one device location through Google Play services' fused location API and caches it,
 * together with its address description, for 15 minutes. When the cache is stale, refreshLocation
 * (given a Context) and observeLocation (given an Activity) each create a fresh PublishSubject.
 * They chain that subject through LocationHelper.resolveAddressDescription and updateLastLocation,
 * then build a GoogleApiClient whose connection callbacks push a PosLocation into it. The subject
 * field is shared state that each refresh replaces. The callbacks capture their own subject,
 * whereas onPermissionDenied and onContextConnectionFailed read the field at call time. Once the
 * Play services check fails, locationUnavailable stays true and this instance builds no further
 * clients.
 */
package com.mirotra.customer.core.common.geocoding;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.location.LocationRequest;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.errors.LocationServiceUnavailableException;
import com.mirotra.customer.core.common.errors.PermissionDeniedException;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.common.network2.NetUtils;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

public class LocationProvider {

    /**
     * 15 minutes converted to 900000 ms.
     */
    private static final long CACHE_DURATION_MS = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);
    /**
     * Starts at 0, so the first check is always stale: currentTime minus 0 is far beyond 900000.
     */
    private long lastLocationTime;
    private PosLocation lastLocation;
    private rx.subjects.PublishSubject<PosLocation> subject;
    private LocationUpdateListener locationUpdateListener;

    /**
     * Sticky: it is set from the first availability check and never reset to false.
     */
    private boolean locationUnavailable;

    /**
     * Terminal consumer for refreshLocation; errors from the chain go to Logger.logException
     * instead.
     */
    private static void onLocation(PosLocation location) {
        // No-op: the refreshed location is only cached by updateLastLocation
    }


    /**
     * Refresh location only if the last one is older than CACHE_DURATION_MS
     */
    public void refreshLocation(Context context){
        long currentTime = System.currentTimeMillis();
        // For example, with the last fix at 10:00, a call at 10:10 does nothing, while a call at
        // 10:15 or later starts a new lookup.
        if (currentTime - lastLocationTime >= CACHE_DURATION_MS) {
            // The chain is subscribed before the client is created because a PublishSubject does
            // not replay, so a location pushed earlier would be lost.
            subject = rx.subjects.PublishSubject.create();
            subject
                    .flatMap((PosLocation loc) -> LocationHelper.resolveAddressDescription(loc))
                    .map(loc -> updateLastLocation(loc))
                    .subscribe((location)->onLocation(location),(err)-> Logger.logException(err));
            createContextClient(context);
        }
    }

    public PosLocation getLastLocation(){
        return lastLocation;
    }

    public rx.Observable<PosLocation> observeLocation(Activity activity){
        return rx.Observable.create(subscriber ->{
            this.subscribeLocation(activity,subscriber);
        });
    }

    final void subscribeLocation(Activity activity,Subscriber<? super PosLocation> subscriber){

        long currentTime = System.currentTimeMillis();
        // A fresh cache is answered immediately without touching Play services. lastLocation is
        // non-null here because updateLastLocation sets it together with the time.
        if (currentTime - lastLocationTime < CACHE_DURATION_MS) {
            subscriber.onNext(lastLocation);
            subscriber.onCompleted();
            return;
        }else{
            subject = rx.subjects.PublishSubject.create();
            subject
                    .flatMap((PosLocation loc) -> LocationHelper.resolveAddressDescription(loc))
                    .map(loc -> updateLastLocation(loc))
                    .subscribe(subscriber);
            createActivityClient(activity);
        }

    }

    /**
     * Only locations that made it through address resolution reach here, so the cache always holds
     * a described location.
     */
    private PosLocation updateLastLocation(PosLocation loc){
        lastLocation = loc;
        lastLocationTime = System.currentTimeMillis();
        return loc;
    }

    /**
     * Reconnects using the current subject, for example once a location permission result comes
     * back.
     */
    public void connectActivity(Activity activity){
        createActivityClient(activity);
    }

    /**
     * Fails whichever subject the last refresh or subscription installed.
     */
    public void onPermissionDenied(){
        subject.onError(new PermissionDeniedException());
    }

    @SuppressWarnings("ResourceType")
    private com.google.android.gms.common.api.GoogleApiClient createActivityClient(Activity activity) {
        com.google.android.gms.common.api.GoogleApiClient client = null;
        if(locationUnavailable){
            return client;
        }

        // Checked on the first attempt only; a negative result short-circuits every later call.
        locationUnavailable = !NetUtils.isPlayServicesAvailable(activity);
        if(locationUnavailable){
            return client;
        }

        // The callbacks capture the subject as it is now, so a later refresh replacing the field
        // does not redirect this client's result.
        ActivityLocationCallbacks activityCallbacks = new ActivityLocationCallbacks(activity, subject);
        client = new com.google.android.gms.common.api.GoogleApiClient.Builder(Application.getInstance())
                .addApi(com.google.android.gms.location.LocationServices.API)
                .addConnectionCallbacks(activityCallbacks)
                .addOnConnectionFailedListener((connectionResult)-> onActivityConnectionFailed(activityCallbacks.subject))
                .build();
        // The client is handed over after build() because the callbacks had to be passed to the
        // builder before the client existed; onConnected guards against it still being null.
        activityCallbacks.setClient(client);
        client.connect();
        return client;
    }

    private void onActivityConnectionFailed(rx.subjects.PublishSubject<PosLocation> subject) {
        subject.onError(new LocationServiceUnavailableException());
    }

    /**
     * Connection callbacks for the Activity path. On connect, they check permissions, then emit
     * the fused last known location or request a single update, and disconnect when done.
     */
    @SuppressWarnings("ResourceType")
    private class ActivityLocationCallbacks implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks {

        private com.google.android.gms.common.api.GoogleApiClient client;
        private final Activity activity;
        private final rx.subjects.PublishSubject<PosLocation> subject;

        ActivityLocationCallbacks(Activity activity, rx.subjects.PublishSubject<PosLocation> subject) {
            this.activity = activity;
            this.subject = subject;
        }

        void setClient(com.google.android.gms.common.api.GoogleApiClient client) {
            this.client = client;
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            if (client == null) {
                subject.onError(new LocationServiceUnavailableException());
                return;
            }

            // Treated as denied only when both fine and coarse are missing; either permission
            // alone is enough to continue.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Check Permissions Now
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // Runtime permission requests exist only from Android M onward, and the result
                    // arrives in the activity under RequestCodes.LOCATION_PERMISSION. On older
                    // versions, the client is simply disconnected.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                            RequestCodes.LOCATION_PERMISSION
                    );
                }
                disconnect();
                return;
            }

            // The cached fused location is used first; only when it is null is a live update
            // requested.
            Location lastLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(client);
            if (lastLocation == null) {
                // Request location updates

                LocationRequest request = new LocationRequest();
                // Combined with setNumUpdates(1), at most one fix is delivered, after which the
                // listener completes the subject and disconnects.
                request.setInterval(4000L);
                request.setNumUpdates(1);

                // Stored in the outer field, which each new request overwrites.
                locationUpdateListener = new LocationUpdateListener(client, subject);

                com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(client, request, locationUpdateListener);

            } else {
                subject
                        .onNext(new PosLocation(lastLocation));
                // Completing lets the flatMap chain finish once address resolution completes.
                subject.onCompleted();
                disconnect();
            }
        }

        private void disconnect() {
            if (client != null) {
                client.disconnect();
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // A suspended connection is treated as a failure of the whole lookup.
            subject.onError(new LocationServiceUnavailableException());
        }

    }

    /**
     * Context variant of the same flow. It has no Activity to ask for permissions, so missing
     * permissions just disconnect the client.
     */
    @SuppressWarnings("ResourceType")
    private class ContextLocationCallbacks implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks {

        private com.google.android.gms.common.api.GoogleApiClient client;
        private final Context context;
        private final rx.subjects.PublishSubject<PosLocation> subject;

        ContextLocationCallbacks(Context context, rx.subjects.PublishSubject<PosLocation> subject) {
            this.context = context;
            this.subject = subject;
        }

        void setClient(com.google.android.gms.common.api.GoogleApiClient client) {
            this.client = client;
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            if (client == null) {
                subject.onError(new LocationServiceUnavailableException());
                return;
            }

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // permissions have not been granted.
                disconnect();
                return;
            }

            Location lastLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(client);
            if (lastLocation == null) {
                // Request location updates

                LocationRequest request = new LocationRequest();
                request.setInterval(4000L);
                request.setNumUpdates(1);
                locationUpdateListener = new LocationUpdateListener(client, subject);

                com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(client, request, locationUpdateListener);

            } else {
                subject.onNext(new PosLocation(lastLocation));
                subject.onCompleted();
                disconnect();
            }
        }

        private void disconnect() {
            if (client != null) {
                client.disconnect();
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            subject.onError(new LocationServiceUnavailableException());
        }

    }

    /**
     * Receives the single requested fix, emits it, then tears everything down through disconnect.
     */
    private class LocationUpdateListener implements com.google.android.gms.location.LocationListener {

        private final com.google.android.gms.common.api.GoogleApiClient client;
        private final rx.subjects.PublishSubject<PosLocation> subject;

        LocationUpdateListener(com.google.android.gms.common.api.GoogleApiClient client, rx.subjects.PublishSubject<PosLocation> subject) {
            this.client = client;
            this.subject = subject;
        }

        @Override
        public void onLocationChanged(Location location) {
            subject.onNext(new PosLocation(location));
            disconnect();
        }

        /**
         * Order matters: the subject completes first, then updates are removed and the client is
         * disconnected.
         */
        void disconnect() {
            subject.onCompleted();
            com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
            if (client != null) {
                client.disconnect();
            }
        }

    }

    /**
     * Mirrors createActivityClient, except that connection failures are routed to
     * onContextConnectionFailed.
     */
    private com.google.android.gms.common.api.GoogleApiClient createContextClient(Context context) {
        com.google.android.gms.common.api.GoogleApiClient client = null;
        if(locationUnavailable){
            return client;
        }

        locationUnavailable = !NetUtils.isPlayServicesAvailable(context);
        if(locationUnavailable){
            return client;
        }

        ContextLocationCallbacks contextLocationCallbacks = new ContextLocationCallbacks(context, subject);
        client = new com.google.android.gms.common.api.GoogleApiClient.Builder(Application.getInstance())
                .addApi(com.google.android.gms.location.LocationServices.API)
                .addConnectionCallbacks(contextLocationCallbacks)
                .addOnConnectionFailedListener((connectionResult)-> onContextConnectionFailed(connectionResult))
                .build();
        contextLocationCallbacks.setClient(client);
        client.connect();
        return client;
    }

    /**
     * Uses the subject field at failure time rather than one captured when the client was built.
     */
    private void onContextConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        subject.onError(new LocationServiceUnavailableException());
    }

}
