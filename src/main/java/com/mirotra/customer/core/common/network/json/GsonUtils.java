package com.mirotra.customer.core.common.network.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import rx.Observable;

/**
 * The app's one Gson: API dates in the form DateTypeAdapter reads and writes.
 */
public final class GsonUtils {

    private static Gson gson;

    private GsonUtils() {
    }

    /**
     * Synchronized so that simultaneous first calls still build a single instance.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();
        }
        return gson;
    }

    /**
     * Parses the JSON when subscribed; emits the object (null for empty input), or the parse
     * error.
     */
    public static <T> Observable<T> fetch(String json, Class<T> type) {
        // Parsing is deferred to subscription, so it runs on whichever scheduler the subscriber
        // uses.
        return Observable.fromCallable(() -> getGson().fromJson(json, type));
    }
}
