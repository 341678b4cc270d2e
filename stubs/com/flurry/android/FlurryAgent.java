// Stand-in for Flurry's com.flurry.android.FlurryAgent and its Builder: keeps the session settings
// and logs every call with android.util.Log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "session started");
    }

    public static void setVersionName(String versionName) {
        Log.i(TAG, "version " + versionName);
    }

    public static void setReportLocation(boolean reportLocation) {
        Log.i(TAG, "report location " + reportLocation);
    }

    public static void addSessionProperty(String name, String value) {
        Log.i(TAG, "session property " + name + "=" + value);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }

    /**
     * Events are only written to the log; nothing is stored or sent to Flurry, as the real agent
     * does.
     */
    public static void logEvent(String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventId + " " + parameters);
    }

    public static class Builder {
        private boolean logEnabled = true;
        private boolean captureUncaughtExceptions = true;
        private boolean pulseEnabled;
        private long continueSessionMillis = 10000L;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean captureUncaughtExceptions) {
            this.captureUncaughtExceptions = captureUncaughtExceptions;
            return this;
        }

        public Builder withPulseEnabled(boolean pulseEnabled) {
            this.pulseEnabled = pulseEnabled;
            return this;
        }

        public Builder withContinueSessionMillis(long continueSessionMillis) {
            this.continueSessionMillis = continueSessionMillis;
            return this;
        }

        /**
         * Only logs the settings; the real build starts the agent with the key, which never
         * happens here.
         */
        public void build(Context context, String apiKey) {
            Log.i(TAG, "init key=" + apiKey + " log=" + logEnabled + " captureExceptions=" + captureUncaughtExceptions
                    + " pulse=" + pulseEnabled + " continueSessionMillis=" + continueSessionMillis);
        }
    }
}
