/*
 * Performs Volley requests through an OkHttp client. executeRequest copies the shared client with
 * the request's timeout and builds an OkHttp request with the merged headers. setMethodAndBody
 * chooses the method and body, using bodyOf for methods that carry a body. The call runs
 * synchronously, and status, headers and body are copied into Volley's HttpResponse.
 */
package com.mirotra.customer.core.common.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley's HTTP layer over the app's OkHttp client, so API calls use its TLS setup. Each request
 * runs on a copy of the client with the request's timeout. A POST, PUT or PATCH without a body
 * sends an empty one, which OkHttp requires.
 */
public class OkHttpStack extends BaseHttpStack {
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Uses a copy so one request's timeouts never change the shared client: a 2500 ms request
        // timeout sets connect, read and write to 2500 ms each.
        OkHttpClient callClient = client.clone();
        int timeoutMs = request.getTimeoutMs();
        callClient.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        callClient.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        callClient.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder()
                .url(request.getUrl());
        // Copies the headers so the request's own map is not changed; on a duplicate name the
        // additional header wins, because putAll overwrites it.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any earlier value of the same name, so each name is sent once.
            builder.header(header.getKey(), header.getValue());
        }
        setMethodAndBody(builder, request);

        // Blocks until the response arrives; an IOException propagates to Volley, which handles
        // retries and errors.
        Response response = callClient.newCall(builder.build()).execute();

        List<Header> responseHeaders = new ArrayList<>();
        Headers okHeaders = response.headers();
        for (int i = 0; i < okHeaders.size(); i++) {
            responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }
        // Reads the whole body into memory; the status is passed on as it is, for Volley to judge.
        byte[] content = response.body().bytes();
        return new HttpResponse(response.code(), responseHeaders, content);
    }

    private static void setMethodAndBody(com.squareup.okhttp.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        switch (request.getMethod()) {
            // The old combined method is a POST when there is a post body and a GET otherwise.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                } else {
                    builder.get();
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(bodyOf(request));
                break;
            case Request.Method.PUT:
                builder.put(bodyOf(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE carry no body, so null is passed.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(bodyOf(request));
                break;
            default:
                // Any method value not listed here fails the request instead of being sent.
                throw new IllegalStateException("Unknown method type " + request.getMethod());
        }
    }

    private static RequestBody bodyOf(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // A POST with a null body sends a zero-length body that still carries the request's
        // content type.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body != null ? body : new byte[0]);
    }
}
