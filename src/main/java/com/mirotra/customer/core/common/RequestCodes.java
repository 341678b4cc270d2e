package com.mirotra.customer.core.common;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

/**
 * Request codes for activity results and permission requests, plus a few shared values. Request
 * codes stay below 0x10000, as FragmentActivity requires.
 *
 * Where the screen that starts a request and the screen that receives its result use two names
 * for one request, both names have the same value: REVIEW / REVIEW_REQUEST, EDIT_AVATAR /
 * SELECT_AVATAR, ADD_INFO / ADD_CONTACT, EDIT_PROFILE_INFO / EDIT_PROFILE, ADD_ADDRESS /
 * ADD_ADDRESS_REQUEST / ADDRESS, EDIT_ADDRESS / EDIT_ADDRESS_REQUEST, STORE_SEARCH_QUERY /
 * REQUEST_SEARCH_FILTER, LOCATION_PERMISSION / REQUEST_LOCATION_PERMISSION.
 */
public final class RequestCodes {

    // Sign in
    public static final int AUTH = 1;

    // Store reviews
    public static final int REVIEW = 2;
    /**
     * An alias, not a new code: the starting and the receiving screen compare against different
     * names, so both must keep one value.
     */
    public static final int REVIEW_REQUEST = REVIEW;

    // Order feedback
    public static final int FEEDBACK = 3;

    // Profile
    public static final int EDIT_AVATAR = 4;
    public static final int SELECT_AVATAR = EDIT_AVATAR;
    public static final int ADD_INFO = 5;
    public static final int ADD_CONTACT = ADD_INFO;
    public static final int EDIT_PROFILE_INFO = 6;
    public static final int EDIT_PROFILE = EDIT_PROFILE_INFO;
    public static final int EDIT_CONTACT = 7;
    public static final int CONFIRM_CONTACT = 8;
    public static final int SET_PASSCODE = 9;
    public static final int CONTACT_VERIFY = 10;

    // Addresses
    public static final int ADD_ADDRESS = 11;
    public static final int ADD_ADDRESS_REQUEST = ADD_ADDRESS;
    /**
     * A third name for the same request; all three change together.
     */
    public static final int ADDRESS = ADD_ADDRESS;
    public static final int EDIT_ADDRESS = 12;
    public static final int EDIT_ADDRESS_REQUEST = EDIT_ADDRESS;

    // Store list
    public static final int STORE_SEARCH_QUERY = 13;
    public static final int REQUEST_SEARCH_FILTER = STORE_SEARCH_QUERY;
    public static final int REQUEST_LOCATION_SEARCH = 14;
    public static final int REQUEST_LOCATION_PICKER = 15;
    public static final int REQUEST_DRAWER_REFRESH = 16;

    // Order screens
    public static final int VERIFY = 17;
    public static final int EMAIL = 18;
    public static final int CART = 19;
    public static final int FINISH_ORDER_EXP = 20;
    public static final int ORDER_UPDATE = 21;

    // Payment: the payment service answers PAYMENT through a pending result, with PAYMENT_RESULT
    // as its result code.
    public static final int PAYMENT = 22;
    /**
     * A result code, not a request code. It equals RESULT_OK, so it is compared with resultCode,
     * never with requestCode.
     */
    public static final int PAYMENT_RESULT = Activity.RESULT_OK;

    // Runtime permissions
    public static final int LOCATION_PERMISSION = 23;
    public static final int REQUEST_LOCATION_PERMISSION = LOCATION_PERMISSION;
    /**
     * Permission codes share the number range with activity result codes, so new codes continue
     * after the highest one in use.
     */
    public static final int READ_STORAGE_REQUEST = 24;
    public static final int RECEIVE_SMS_REQUEST = 25;
    public static final int REQUEST_RECEIVE_SMS = 26;

    /**
     * How long the "resend code" button stays disabled after a code was sent, in ms.
     */
    public static final long RESEND_DELAY = TimeUnit.SECONDS.toMillis(60);

    /**
     * How long a loaded store stays in the store cache, in ms.
     */
    public static final long CACHE_LIFETIME = TimeUnit.MINUTES.toMillis(5);

    /**
     * Opening hours come as seconds from the start of the week (Sunday 00:00 UTC). Adding this
     * offset, the seconds from 1970-01-01 to Sunday 1970-01-04, turns them into a date in that
     * first week of 1970.
     */
    public static final long WEEK_OFFSET_SECONDS = TimeUnit.DAYS.toSeconds(3);

    /**
     * Text used where a string resource cannot be read yet.
     */
    public static final String DEFAULT_TEXT = "";

    /**
     * Private so the class serves only as a holder of constants.
     */
    private RequestCodes() {
    }
}
