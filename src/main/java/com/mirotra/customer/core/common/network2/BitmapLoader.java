package com.mirotra.customer.core.common.network2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;

/**
 * Image files for the avatar flow: new files to capture or crop into, scaled copies for upload,
 * and bitmaps decoded off the main thread.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * A new empty JPEG file in the app's pictures folder, or null when it cannot be created.
     */
    public static File createImageFile() {
        Application app = Application.getInstance();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = app.getFilesDir();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Decodes the image at uri, scales it so that neither side exceeds maxSize px and writes it
     * as a JPEG into a new file. Null when the image cannot be read or written.
     */
    public static File scaleToFile(Activity activity, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longest > maxSize) {
                float k = (float) maxSize / longest;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * k), Math.round(bitmap.getHeight() * k), true);
            }
            File file = createImageFile();
            if (file == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException | SecurityException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Decodes the file when subscribed, at 1/sampleSize of its size; emits null when the file is
     * not an image.
     */
    public static Observable<Bitmap> loadBitmap(File file, int sampleSize) {
        return Observable.fromCallable(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        });
    }
}
