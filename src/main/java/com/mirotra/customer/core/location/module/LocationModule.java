/*
 * Provides the system location service, looked up through the application singleton's
 * getSystemService each time provideLocationManager runs.
 */
package com.mirotra.customer.core.location.module;

import android.content.Context;
import android.location.LocationManager;

import com.mirotra.customer.core.common.application.Application;

public class LocationModule {
    LocationManager provideLocationManager() {
        return (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
    }
}
