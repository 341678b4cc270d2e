package com.mirotra.customer.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotra.customer.server.Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test harness: the API stand-in and the app started from its manifest. Call server() from a
 * static @BeforeClass: Robolectric runs that before it creates the Application, so the settings
 * are in place before any app class (ApiUrls reads them in its static init) looks at them.
 */
public final class StandIn {

    /**
     * Static, so one server per Robolectric sandbox is shared by every test class that runs in it.
     */
    private static Server server;

    private StandIn() {
    }

    /** Starts the stand-in once (per Robolectric sandbox) and points the app's URL settings at it. */
    public static synchronized Server server() {
        if (server == null) {
            // Port 0 lets the system pick a free port; the URLs below carry whichever one it
            // chose.
            server = Server.start(0);
            // These properties must be set before ApiUrls is first loaded; set later, its static
            // init would already have read the old values.
            System.setProperty("mirotra.apiUrl", server.apiUrl());
            System.setProperty("mirotra.imageUrl", server.baseUrl());
            System.setProperty("mirotra.google.api.base", server.baseUrl());
        }
        return server;
    }

    /** Launches the manifest's launcher activity, created, started, resumed and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch() throws ClassNotFoundException {
        // The launcher class comes from the manifest, so a change of launcher activity needs no
        // change here.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Idles the main looper, its clock moving on with the wall clock (so posted delays come due),
     * while the stand-in and Volley's threads work, until the condition holds or the time is up.
     */
    public static boolean await(BooleanSupplier condition, int seconds) {
        // Long arithmetic: 20 seconds is 20,000,000,000 ns, past int's range. With 0 seconds the
        // loop idles once for 50 ms, checks, then returns.
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (true) {
            // Runs the main-looper tasks that come due within 50 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                // Real time passes here so the server and Volley threads can deliver their
                // results.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and gives up waiting.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The texts of the text views now shown (visible, and so are their parents) on the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any parent is hidden, so the whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first text view in view's tree, shown on screen, whose text is exactly text; or null. */
    public static View find(View view, String text) {
        return find(view, text, true);
    }

    /** As find, hidden views included (the entries of a closed drawer). */
    public static View findAny(View view, String text) {
        return find(view, text, false);
    }

    private static View find(View view, String text, boolean shownOnly) {
        if (shownOnly && !view.isShown()) {
            return null;
        }
        // contentEquals compares any CharSequence, styled text included, exactly: no trimming or
        // case folding. The search is depth first, in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
