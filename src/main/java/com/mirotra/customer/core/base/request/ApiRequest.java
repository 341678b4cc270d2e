/*
 * Base for JSON API calls: it turns a subclass's getBodyObject() into either a JSON body or, for
 * GET, form parameters. It adds version and tenant headers, applies the client's retry policy, and
 * rewraps Volley failures as PosErrorContainer values before GsonRequest reports them. Subclasses
 * supply the URL and response class, and override getBodyObject() when they send data;
 * toQueryString and encodeParams2 build query strings for their URLs.
 */
package com.mirotra.customer.core.base.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.mirotra.customer.core.FeatureFlags;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.errors.PosErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.json.DateTypeAdapter;
import com.mirotra.customer.core.common.network.json.GsonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class ApiRequest<T extends ApiResponse> extends GsonRequest<T> {
    /**
     * Read once, when the class is first loaded, so a tenant alias cached after that point never
     * reaches the headers.
     */
    private static final String tenantAlias = Application.getAppComponent().getCacheComponent().getTenantAlias();
    private static final String contentType = String.format("application/json; charset=%s", "utf-8");

    /**
     * Holds the Volley method code; it is read only by usesSuperBody().
     */
    private final int bodyMode;

    public ApiRequest(String url, Class<T> responseClass, Listener<T> listener, Response.ErrorListener errorListener, int method) {
        super(url, responseClass, listener, errorListener, method);
        this.bodyMode = method;
        setRetryPolicy(new DefaultRetryPolicy(ApiClient.getTimeoutMillis(), ApiClient.getMaxRetries(), ApiClient.getBackoffMultiplier()));
    }

    public ApiRequest(String url, Class<T> responseClass, Listener<T> listener, Response.ErrorListener errorListener) {
        this(url, responseClass, listener, errorListener, Method.POST);
        setRetryPolicy(new DefaultRetryPolicy(ApiClient.getTimeoutMillis(), ApiClient.getMaxRetries(), ApiClient.getBackoffMultiplier()));
    }

    /**
     * Used by Volley's default body for GET requests. The body object is serialized with null
     * strings written as "" and dates through DateTypeAdapter, then read back into a map. With no
     * body object, jsonBody stays null, Gson returns null for null input, and no parameters are
     * sent.
     */
    @Override
    protected Map<String, String> getParams() {
        String jsonBody = null;
        Object body = getBodyObject();
        if(body != null) {
            Gson gson =  new GsonBuilder()
                    .registerTypeAdapter(String.class, new NullableStringAdapter())
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();
            jsonBody = gson.toJson(body);
        }
        Gson mapConverter = new Gson();
        return mapConverter.fromJson(jsonBody, Map.class);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("YPOS-ServerVersion", ApiClient.getAppVersion());

        if (tenantAlias != null) {
            headers.put("TenantAlias", tenantAlias);
        }
        return headers;
    }

    /**
     * After parsing, an API_VERSION_NOT_FOUND error raised while an activity is in the foreground
     * only clears the client cache, and the listeners never hear of it. Every other error goes on
     * to GsonRequest's connection mapping and analytics.
     */
    @Override
    public void deliverError(VolleyError error) {
        VolleyError parsedError = parseError(error);
        if (parsedError instanceof PosErrorContainer
                && (((PosErrorContainer) parsedError).hasError(PosErrorCode.API_VERSION_NOT_FOUND))
                && Application.getInstance().hasForegroundActivities()) {
            ApiClient.clearCache();
        } else {
            super.deliverError(parsedError);
        }
    }

    /**
     * ParseError, ServerError and AuthFailureError become PosErrorContainer values. Any other
     * error comes back as the same object.
     */
    protected VolleyError parseError(VolleyError error) {
        if (error instanceof ParseError) {
            return new PosErrorContainer(null, error.networkResponse);
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            // Runs the error body through GsonRequest's own parser, so a 4xx or 5xx reply that
            // still holds the usual envelope keeps its server error list; an unreadable body gives
            // a container with no result.
            Response<T> response = super.parseNetworkResponse(error.networkResponse);
            if (response.isSuccess()) {
                return new PosErrorContainer(response.result, error.networkResponse);
            } else {
                return new PosErrorContainer(null, error.networkResponse);
            }
        } else if (error instanceof PosErrorContainer) {
            // An expired refresh token is only recorded in the log; the error is still returned as
            // is.
            if(((PosErrorContainer) error).hasError(PosErrorCode.INVALID_REFRESH_TOKEN)) {
                Logger.logException(new RuntimeException("refresh token expired"));
            }
            return error;
        } else {
            return error;
        }
    }

    /**
     * GET keeps Volley's form-encoded type to match the parameter body; all other methods declare
     * UTF-8 JSON.
     */
    @Override
    public String getBodyContentType() {
        return usesSuperBody() ? super.getBodyContentType() : contentType;
    }

    /**
     * For non-GET methods the body object is serialized with the shared Gson from GsonUtils, not
     * with the null-to-empty adapter that getParams uses. With no body object the request has no
     * body.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        if (usesSuperBody()) return super.getBody();

        String json = null;
        byte[] body = null;
        Object bodyObject = getBodyObject();
        if(bodyObject != null) {
            json = GsonUtils.getGson().toJson(bodyObject);
        }
        // prettyJson turns the bytes into an object only for display; a null or non-object body is
        // logged unchanged.
        if(FeatureFlags.loggingEnabled || !silent) {
            Logger.logDebug(getClass().getSimpleName() + " body: " + prettyJson(json));
        }
        try {
            if(json != null) {
                body = json.getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException uee) {
            Logger.logError(String.format("Unsupported Encoding while trying to get the bytes of %s using %s", json, "utf-8"));
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s", json, "utf-8");
        }

        return body;
    }

    /**
     * Volley's Method.GET is 0, so only GET requests take the form-parameter path.
     */
    private boolean usesSuperBody() {
        return bodyMode == 0;
    }

    /**
     * Flattens a params object into a string-to-string map through JSON, then URL-encodes it; for
     * example, fields q="a b" and page="2" give "q=a+b&page=2", in the map's order.
     */
    protected static String toQueryString(RequestParams queryParams) {
        String jsonParams = null;
        if(queryParams != null) {
            Gson jsonParamsConverter = GsonUtils.getGson();
            jsonParams = jsonParamsConverter.toJson(queryParams);
        }

        Type typeOfHashMap = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> map = new Gson().fromJson(jsonParams, typeOfHashMap);
        return encodeParams2(map, "utf-8");
    }

    /**
     * Default of no body; subclasses return the object they want sent.
     */
    protected Object getBodyObject() {
        return null;
    }

    /**
     * Joins pairs as key=value with "&" between them. Keys and values go through URLEncoder, so a
     * value "x&y" becomes "x%26y".
     */
    protected static String encodeParams2(Map<String, String> params, String paramsEncoding) {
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
     * Marker base type for objects passed to toQueryString.
     */
    public static abstract class RequestParams {
    }

    // Writes null strings as empty strings
    private class NullableStringAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            if (value == null) {
                out.value("");
            } else {
                out.value(value);
            }
        }

        @Override
        public String read(JsonReader in) throws IOException {
            String value = null;

            // A JSON null is consumed and read back as null; the empty-string replacement applies
            // only when writing.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                value = in.nextString();
            }

            return value;
        }
    }
}
