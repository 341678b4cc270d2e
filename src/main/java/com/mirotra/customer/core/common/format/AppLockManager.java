/*
 * Holds the app-lock settings as static fields shared by the whole process, stores them in the
 * private "user_config" preferences, and checks an entered passcode against the stored salted
 * hash. load() fills the fields from preferences and save() writes them back, both under one lock
 * object so a read and a write do not interleave. reset() restores the defaults and then calls
 * save(). verifyPasscode() reads salt and passcodeHash, so those must be loaded or set first.
 * LockInterval lists the auto-lock delays a user can choose, each with a label string and a
 * millisecond value.
 */
package com.mirotra.customer.core.common.format;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringRes;
import android.util.Base64;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network2.Hasher;
import com.mirotra.customer.core.R;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class AppLockManager {

    /**
     * Guards save() and load() only; reset() assigns the fields outside it before save() takes it.
     */
    private static final Object lock = new Object();

    public static boolean locked;

    /**
     * Milliseconds; the default FIFTEEN_MINUTES is 900000.
     */
    public static long autoLockInterval = LockInterval.FIFTEEN_MINUTES.msValue;

    /**
     * Empty until a salt is set or loaded; saved as Base64 text, and an empty array is saved as an
     * empty string.
     */
    public static byte[] salt = new byte[0];
    public static String passcodeHash = "";

    public static long lastPauseTime;
    /**
     * Neither save() writes it nor load() reads it, so it lasts only as long as the process;
     * reset() clears it.
     */
    public static boolean passcodeRequired;


    public static void save() {
        synchronized (lock) {
            SharedPreferences preferences = Application.getInstance().getSharedPreferences("user_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("appLocked", locked);
            editor.putLong("autoLockIn", autoLockInterval);
            // Base64.DEFAULT output ends with a newline, and load() decodes with the same flag, so
            // the round trip gives back the same bytes.
            editor.putString("passcodeSalt", salt.length > 0 ? Base64.encodeToString(salt, Base64.DEFAULT) : "");
            editor.putString("passcodeHash", passcodeHash);
            editor.putLong("lastPauseTime", lastPauseTime);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the caller does not wait for I/O.
            editor.apply();
        }
    }

    public static void load() {
        synchronized (lock) {
            SharedPreferences preferences = Application.getInstance().getSharedPreferences("user_config", Context.MODE_PRIVATE);
            locked = preferences.getBoolean("appLocked", false);
            autoLockInterval = preferences.getLong("autoLockIn", LockInterval.FIFTEEN_MINUTES.msValue);
            passcodeHash = preferences.getString("passcodeHash", "");
            lastPauseTime = preferences.getLong("lastPauseTime", 0);
            String saltString = preferences.getString("passcodeSalt", "");
            // An empty stored string maps back to an empty salt array, mirroring save().
            if (saltString.length() > 0) {
                salt = Base64.decode(saltString, Base64.DEFAULT);
            } else {
                salt = new byte[0];
            }
        }
    }

    public static void reset() {
        locked = false;
        passcodeHash = "";
        salt = new byte[0];
        autoLockInterval = LockInterval.FIFTEEN_MINUTES.msValue;

        lastPauseTime = 0;
        passcodeRequired = false;

        save();
    }

    /**
     * Builds salt[0..16) + UTF-8 passcode + salt[0..16), hashes it with Hasher and compares the
     * encoded digest with passcodeHash; a 4-byte passcode gives a 36-byte input. The salt must
     * hold at least 16 bytes, or arraycopy throws IndexOutOfBoundsException, which this method
     * does not catch.
     */
    public static boolean verifyPasscode(CharSequence password) {
        boolean isEqual = false;
        try {
            // hashed input: 16 salt bytes + passcode bytes + 16 salt bytes
            byte[] passwordBytes = password.toString().getBytes("UTF-8");
            byte[] data = new byte[16 + passwordBytes.length + 16];
            System.arraycopy(salt, 0, data, 0, 16);
            System.arraycopy(passwordBytes, 0, data, 16, passwordBytes.length);
            System.arraycopy(salt, 0, data, 16 + passwordBytes.length, 16);

            byte[] hash = Hasher.hash(data, 0, data.length);
            String hashStr = Hasher.encode(hash);

            isEqual = passcodeHash.equals(hashStr);
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        }
        return isEqual;
    }

    public enum LockInterval {
        ONE_MINUTE(R.string.one_minute, TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES)),
        FIFTEEN_MINUTES(R.string.fifteen_minutes, TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES)),
        THIRTY_MINUTES(R.string.thirty_minutes, TimeUnit.MILLISECONDS.convert(30, TimeUnit.MINUTES)),
        ONE_HOUR(R.string.one_hour, TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)),
        THREE_HOURS(R.string.three_hours, TimeUnit.MILLISECONDS.convert(3, TimeUnit.HOURS));

        public final int labelRes;
        public final long msValue;

        LockInterval(@StringRes int labelRes, long msValue) {
            this.labelRes = labelRes;
            this.msValue = msValue;
        }

        /**
         * Matches exact values only: 120000 (two minutes) equals no constant, so the method
         * returns null and callers must handle that.
         */
        public static LockInterval getByMsInterval(long msInterval) {
            for (LockInterval value : values()) {
                if (value.msValue == msInterval) {
                    return value;
                }
            }
            return null;
        }
    }

}
