// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability. The
// stand-ins are always present, so the services count as available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, whatever the device.
        return ConnectionResult.SUCCESS;
    }
}
