// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor (a marker
// image: a bitmap, a drawable resource, or the default pin).
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /**
     * The image to draw, or null for the default pin (or a resource that does not decode).
     */
    public Bitmap toBitmap(Resources resources) {
        if (bitmap != null || resourceId == 0) {
            return bitmap;
        }
        return BitmapFactory.decodeResource(resources, resourceId);
    }
}
