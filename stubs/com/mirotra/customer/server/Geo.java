// Local stand-in of the app's API server: distances, polygons and encoded polylines.
package com.mirotra.customer.server;

import java.util.ArrayList;
import java.util.List;

final class Geo {

    private Geo() {
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371009.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** Ray casting over {lat, lng} vertices; the ring may be open or closed. */
    static boolean inside(double lat, double lng, List<double[]> ring) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double[] a = ring.get(i);
            double[] b = ring.get(j);
            if ((a[1] > lng) != (b[1] > lng) && lat < (b[0] - a[0]) * (lng - a[1]) / (b[1] - a[1]) + a[0]) {
                in = !in;
            }
        }
        return in;
    }

    /** Decodes Google's encoded polyline format into {lat, lng} points. */
    static List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        try {
            while (index < encoded.length()) {
                int[] next = decodeValue(encoded, index);
                lat += next[0];
                next = decodeValue(encoded, next[1]);
                lng += next[0];
                index = next[1];
                points.add(new double[]{lat * 1e-5, lng * 1e-5});
            }
        } catch (StringIndexOutOfBoundsException e) {
            throw ApiError.invalid("The polyline is not a valid encoded path");
        }
        return points;
    }

    private static int[] decodeValue(String encoded, int index) {
        int result = 1;
        int shift = 0;
        int b;
        do {
            b = encoded.charAt(index++) - 63 - 1;
            result += b << shift;
            shift += 5;
        } while (b >= 0x1f);
        return new int[]{(result & 1) != 0 ? ~(result >> 1) : (result >> 1), index};
    }
}
