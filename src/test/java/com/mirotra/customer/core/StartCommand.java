package com.mirotra.customer.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * README command 2, not part of the tests: starts the app from its manifest against the API
 * stand-in, lets the first screen load, prints its visible texts and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

    @BeforeClass
    public static void startStandIn() {
        System.out.println("API stand-in: " + StandIn.server().apiUrl());
    }

    @Test
    public void start() throws Exception {
        Activity activity = StandIn.launch();
        // the first screen has loaded once its texts have not changed for five seconds
        List<String> texts = StandIn.texts(activity);
        // The texts must stay unchanged for five seconds; 60 seconds is the hard limit, after
        // which whatever is shown is printed.
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 60_000;
        while (System.currentTimeMillis() - stableSince < 5_000 && System.currentTimeMillis() < end) {
            // With 0 seconds, await idles the looper once for 50 ms and returns.
            StandIn.await(() -> false, 0);
            List<String> now = StandIn.texts(activity);
            if (!now.equals(texts)) {
                texts = now;
                stableSince = System.currentTimeMillis();
            }
        }
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }

        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // The path is relative to the working directory; mkdirs creates target if it is not there.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
