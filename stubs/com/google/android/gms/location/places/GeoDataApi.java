// Stand-in for Google Play services' com.google.android.gms.location.places.GeoDataApi: autocomplete
// asks the Places web API (GET <base>/maps/api/place/autocomplete/json) over HttpURLConnection, where
// <base> is the system property mirotra.google.api.base (default https://maps.googleapis.com), so a
// run or test points it at the local API stand-in.
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Locale;

public class GeoDataApi {
    GeoDataApi() {
    }

    /**
     * The bounds are not sent; the filter's country is sent as components=country:XX.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            String query, LatLngBounds bounds, AutocompleteFilter filter) {
        // Nothing is sent until the result is awaited or given a callback, while Play services
        // starts the request as soon as this is called.
        return new PendingResult<>(() -> {
            try {
                StringBuilder url = new StringBuilder(System.getProperty("mirotra.google.api.base", "https://maps.googleapis.com"))
                        .append("/maps/api/place/autocomplete/json?input=").append(URLEncoder.encode(query, "UTF-8"))
                        .append("&language=").append(Locale.getDefault().getLanguage());
                if (filter != null && filter.getCountry() != null) {
                    url.append("&components=country:").append(URLEncoder.encode(filter.getCountry(), "UTF-8"));
                }
                String key = apiKey(client.getContext());
                if (key != null) {
                    url.append("&key=").append(URLEncoder.encode(key, "UTF-8"));
                }
                return AutocompletePredictionBuffer.fromJson(get(url.toString()));
            } catch (IOException | org.json.JSONException e) {
                return new AutocompletePredictionBuffer(new Status(Status.ERROR, e.toString()), Collections.emptyList());
            }
        });
    }

    private static String apiKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("com.google.android.geo.API_KEY") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
