/*
 * Builds Picasso image requests for server-resized assets: the public load methods pick a
 * crop-mode ImageSize through getBestFit, and buildRequest turns that size into a URL. getBestFit
 * converts a requested dimension, optionally from density-independent units to pixels, into the
 * closest predefined size of matching squareness. buildRequest appends that size's width-by-height
 * segment and the location to the asset base URL. The display density is read once from the
 * application resources and cached in a static field.
 */
package com.mirotra.customer.core.common.format;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ApiUrls;

public class ImageLoader {
    private static String imagePath = "/image/";

    /**
     * Produces assetUrl + "/image/" + "WxH/" + location + ".png", so WIDTH_512_288 with location
     * "a/b" gives a path ending "/image/512x288/a/b.png"; a null location yields a path ending in
     * "512x288/.png" instead of throwing.
     */
    private static RequestCreator buildRequest(String location, ImageSize size) {
        if (location == null) {
            location = "";
        }
        String sizeString = String.format("%sx%s/", size.valueWidth, size.valueHeight);
        String url = ApiUrls.assetUrl + imagePath + sizeString + location + ".png";

        return Application.getPicasso().load(url);
    }

    /**
     * The dimension is used for both sides, only square sizes are considered, and crop is always
     * the resize method.
     */
    public static RequestCreator loadSquare(String location, int dim, boolean isMetric) {
        return loadSquareWith(location, dim, isMetric, ResizeMethod.CROP);
    }

    /**
     * Only the width drives the choice; the height comes from whichever non-square size is picked.
     */
    public static RequestCreator loadRectangle(String location, int width, boolean isWidthMetric) {
        return loadRectangleWith(location, width, isWidthMetric, ResizeMethod.CROP);
    }

    private static RequestCreator loadSquareWith(String location, int dim, boolean isMetric, ResizeMethod method) {
        return buildRequest(location, ImageSize.getBestFit(dim, isMetric, method, true));
    }

    private static RequestCreator loadRectangleWith(String location, int width, boolean isWidthMetric, ResizeMethod method) {
        return buildRequest(location, ImageSize.getBestFit(width, isWidthMetric, method, false));
    }

    public static Picasso getPicasso() {
        return Application.getPicasso();
    }

    public enum ResizeMethod {
        CROP("crop"), SCALE("scale");


        public String value;

        ResizeMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "ServerMethod{" +
                    "value='" + value + '\'' +
                    '}';
        }
    }

    public enum ImageSize {
        WIDTH_240("256", ResizeMethod.CROP),
        WIDTH_512("512", ResizeMethod.CROP),
        WIDTH_1024("1024", ResizeMethod.CROP),
        WIDTH_256_144("256", "144", ResizeMethod.CROP),
        WIDTH_512_288("512", "288", ResizeMethod.CROP),
        WIDTH_1024_576("1024", "576", ResizeMethod.CROP);


        public final int valueHeightInt;
        public final int valueWidthInt;
        public String valueHeight;
        public String valueWidth;
        public ResizeMethod method;
        private static Float density;

        /**
         * One-value sizes are square because the height copies the width.
         */
        ImageSize(String valueWidth, ResizeMethod method) {
            valueHeight = valueWidth;
            this.valueWidth = valueWidth;
            valueHeightInt = Integer.valueOf(valueHeight);
            valueWidthInt = Integer.valueOf(valueWidth);
            this.method = method;
        }

        ImageSize(String valueWidth, String valueHeight, ResizeMethod method) {
            this.valueHeight = valueHeight;
            this.valueWidth = valueWidth;
            valueHeightInt = Integer.valueOf(valueHeight);
            valueWidthInt = Integer.valueOf(valueWidth);
            this.method = method;
        }

        /**
         * Sizes count only when both the method and the squareness (height string equal to width
         * string) match. Returns the exact match when a width equals dim, the single bound when
         * only one side has a candidate, and otherwise applies the 30% rule below.
         */
        public static ImageSize getBestFit(int dim, boolean isMetric, ResizeMethod method, boolean isSquare) {
            if (isMetric) {
                // Converts density-independent units to pixels, truncating; at density 2.0 a dim
                // of 100 becomes 200, which for squares leaves 256 as the only upper bound and no
                // lower bound.
                dim = (int) (dim * getDensity());
            }
            ImageSize upperBound = null;
            ImageSize lowerBound = null;
            for (ImageSize size : values()) {
                if (size.method.equals(method)) {
                    if (size.valueWidthInt <= dim && (lowerBound == null || lowerBound.valueWidthInt < size.valueWidthInt)) {
                        if (isSquare == size.valueHeight.equals(size.valueWidth)) {
                            lowerBound = size;
                        }
                    }
                    if (size.valueWidthInt >= dim && (upperBound == null || upperBound.valueWidthInt > size.valueWidthInt)) {
                        if (isSquare == size.valueHeight.equals(size.valueWidth)) {
                            upperBound = size;
                        }
                    }
                }

            }

            if (upperBound != null && upperBound.equals(lowerBound)) {
                return upperBound;
            }
            if (upperBound == null && lowerBound != null) {
                return lowerBound;
            } else {
                if (upperBound != null && lowerBound == null) {
                    return upperBound;
                }
            }
            // Take the smaller size when the requested dimension lies within 30% of the gap above it
            int maxDistance = (int) ((upperBound.valueWidthInt - lowerBound.valueWidthInt) * 0.3f);
            // Square example: dim 300 lies between 256 and 512, maxDistance is (int)(256 * 0.3) =
            // 76 and 300 - 256 = 44, so 256 is returned; dim 350 gives 94 and returns 512.
            if (dim - lowerBound.valueWidthInt <= maxDistance) {
                return lowerBound;
            } else {
                return upperBound;
            }


        }

        /**
         * Read lazily on the first metric request and kept for the life of the process, so a later
         * density change is not picked up; it needs the Application instance to exist.
         */
        private static Float getDensity() {
            if (density == null) {
                density = Application.getInstance().getResources().getDisplayMetrics().density;
            }
            return density;
        }

    }

}
