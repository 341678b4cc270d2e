package com.mirotra.customer.core.common.format;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's foreground sessions from the activity lifecycle. A session starts when the
 * first activity starts and ends when the last started activity stops (the app went to the
 * background). A session that started after the last reset counts as expired, meaning the user
 * came back from outside the app; the first session after launch counts too.
 */
public class SessionTracker implements Application.ActivityLifecycleCallbacks {

    private static SessionTracker instance;

    private final List<Callback> callbacks = new ArrayList<>();
    private int startedActivities;
    /**
     * Starts true, so the first session after launch counts as expired.
     */
    private boolean expired = true;

    /**
     * The shared instance is the last tracker constructed; getInstance returns null before any is
     * built.
     */
    public SessionTracker(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        instance = this;
    }

    public static SessionTracker getInstance() {
        return instance;
    }

    public void register(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * @param reset when true, the session also stops counting as expired (as reset() does)
     * @return true if a new session started since the last reset
     */
    public boolean isExpired(boolean reset) {
        // Read before reset, so the caller gets the value as it was.
        boolean result = expired;
        if (reset) {
            reset();
        }
        return result;
    }

    public void reset() {
        expired = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // When one activity opens another, the new one starts before the old one stops, so the
        // count stays above zero and no new session begins.
        if (startedActivities == 1) {
            expired = true;
            // Iterates a copy, so a callback may register further callbacks without a
            // ConcurrentModificationException.
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onSessionStarted();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Ignores a stop whose start was not seen, such as an activity started before
        // registration, so the count never goes negative.
        if (startedActivities > 0) {
            startedActivities--;
            if (startedActivities == 0) {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onSessionEnded();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface Callback {
        void onSessionStarted();

        void onSessionEnded();
    }
}
