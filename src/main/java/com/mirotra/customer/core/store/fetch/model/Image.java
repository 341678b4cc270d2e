/*
 * Refers to an image by id alone. Equality and hash depend only on imageId, so two instances with
 * the same id are equal, and so are two with a null id.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

public class Image {
    @SerializedName("imageId")
    public String imageId;

    public Image(final String imageId) {
        this.imageId = imageId;
    }

    public Image() {
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Image image = (Image) o;

        return imageId != null ? imageId.equals(image.imageId) : image.imageId == null;
    }

    @Override
    public int hashCode() {
        return imageId != null ? imageId.hashCode() : 0;
    }
}
