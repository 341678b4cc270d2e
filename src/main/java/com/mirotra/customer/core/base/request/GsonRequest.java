/*
 * Volley request that parses a reply body into responseClass with the shared Gson, logging the
 * URL, parameters and responses as it goes. Construction records the method and URL path for
 * analytics. Failures caused by I/O, timeouts or the network are reported to the error listener as
 * NoConnectionError. Other failures are first logged to analytics, with the server error code when
 * there is exactly one. Static helpers turn a params object into a URL-encoded string.
 */
package com.mirotra.customer.core.base.request;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.FeatureFlags;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.analytics.RequestMethod;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.errors.NoConnectionError;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.json.GsonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    protected final Gson gson = GsonUtils.getGson();
    protected final Class<T> responseClass;
    /**
     * Defaults to false, so response logging runs unless a subclass sets it.
     */
    protected boolean silent;
    private final Listener<T> listener;

    /**
     * Only the path of the URL goes to analytics, so a URL like ".../orders?id=5" is logged as
     * "/orders".
     */
    public GsonRequest(String url, Class<T> responseClass, Listener<T> listener,
                       Response.ErrorListener errorListener, int method) {
        super(method, url, errorListener);
        this.responseClass = responseClass;
        this.listener = listener;
        Logger.logDebug(getClass().getSimpleName() + " URL: " + url);

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            AnalyticsTracker.logRequest(RequestMethod.getNameByInt(method), uri.getPath());
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /**
     * An error whose cause is an IOException is reported as NoConnectionError even when it carries
     * a server response.
     */
    @Override
    public void deliverError(VolleyError error) {
        if(FeatureFlags.loggingEnabled) {
            String data = " data: " + prettyJson(getErrorBody(error));
            Logger.logError(getClass().getSimpleName() + ": error: " + error + "; message " + error.getMessage()
                    + "; getLocalizedMessage: " + error.getLocalizedMessage()
                    + data);
        }

        if (error.getCause() instanceof IOException || error instanceof TimeoutError || error instanceof NetworkError) {
            super.deliverError(new NoConnectionError());
        } else {
            // A container with exactly one error is tracked by that error's code; any other error
            // is tracked by its string form alone.
            if(error instanceof PosErrorContainer && ((PosErrorContainer)error).hasSingleError()) {
                AnalyticsTracker.logError(((PosErrorContainer)error).getFirstError().code, error.toString());
            } else{
                AnalyticsTracker.logErrorMessage(error.toString());
            }
            super.deliverError(error);
        }
    }

    @NonNull
    protected String getErrorBody(VolleyError error) {
        return error.networkResponse != null && error.networkResponse.data != null ? new String(error.networkResponse.data) : "{}";
    }

    /**
     * A null params object gives "". Otherwise the fields go through JSON into a string map, so a
     * field set to null is dropped by Gson and never appears.
     */
    protected static String toEncodedParams(Object params){
        String jsonParams = null;
        if(params != null) {
            Gson jsonParamsConverter = new GsonBuilder().create();
            jsonParams = jsonParamsConverter.toJson(params);
        }
        Type typeOfHashMap = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> map = new Gson().fromJson(jsonParams, typeOfHashMap);
        if (map == null) {
            return "";
        }
        return encodeParams(map, "utf-8");
    }

    protected static String encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            String encodedParamsStr = "";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(encodedParamsStr);
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParamsStr = "&";
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * getParams runs here for logging and again inside Volley's getBody, so an override must give
     * the same result each time and have no side effects.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        if(FeatureFlags.loggingEnabled) {
            Logger.logDebug(getClass().getSimpleName() + " params: " + getParams());
        }
        return super.getBody();
    }

    /**
     * Only a JSON object can be pretty-printed. Arrays, invalid text or null throw inside the try
     * and come back unchanged; on success the text is prefixed with a newline so it starts on its
     * own log line.
     */
    protected String prettyJson(String json) {
        try {
            JsonObject parser = new JsonParser().parse(json).getAsJsonObject();
            String prettyJson = new GsonBuilder()
                    .setPrettyPrinting()
                    .create()
                    .toJson(parser);
            return "\n" + prettyJson;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("unable do pretty json format " + json);
        }
        return json;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and Volley's parser falls back to
            // ISO-8859-1 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            if(FeatureFlags.loggingEnabled || !silent) {
                Logger.logDebug(getClass().getSimpleName() + ": response: " + prettyJson(json));
            }
            // The cache entry is built from the reply's headers. A JsonSyntaxException becomes a
            // ParseError, which ApiRequest.parseError turns into a container with no result.
            return Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
