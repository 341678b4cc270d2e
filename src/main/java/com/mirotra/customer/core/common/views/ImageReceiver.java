package com.mirotra.customer.core.common.views;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;
import com.mirotra.customer.core.common.format.ImageLoader;

/**
 * Loads server images (by image id) into one image view.
 */
public class ImageReceiver {

    private final ImageView imageView;
    private final boolean fade;

    /**
     * @param fade whether a newly loaded image fades in over the old one
     */
    public ImageReceiver(ImageView imageView, boolean fade) {
        this.imageView = imageView;
        this.fade = fade;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * @param imageId  the server image id
     * @param wide     true for the 16:9 image sizes, false for the square ones
     * @param size     the width wanted
     * @param isMetric true when size is in dp, false when in px
     */
    public void setImage(String imageId, boolean wide, int size, boolean isMetric) {
        RequestCreator request = wide
                ? ImageLoader.loadRectangle(imageId, size, isMetric)
                : ImageLoader.loadSquare(imageId, size, isMetric);
        if (!fade) {
            request.noFade();
        }
        // the view's current image stays until the new one arrives
        request.noPlaceholder().into(imageView);
    }
}
