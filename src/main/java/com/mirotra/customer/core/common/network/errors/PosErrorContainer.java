package com.mirotra.customer.core.common.network.errors;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.base.request.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A failed API call: the HTTP response and the reply parsed from its body. The server's "errors"
 * list is read from the reply; when the body could not be parsed, or lists no error, the
 * container holds one BAD_SERVER_RESPONSE error instead, so there is always a first error.
 */
public class PosErrorContainer extends VolleyError {

    private final ApiResponse result;

    public PosErrorContainer(ApiResponse result, NetworkResponse response) {
        super(response);
        this.result = result;
    }

    public ApiResponse getResult() {
        return result;
    }

    @SuppressWarnings("unchecked")
    public List<PosError> getErrors() {
        // Falls back when the result is null (unparsable body), when errors is null, and when the
        // list is empty.
        if (result != null && result.errors != null && !result.errors.isEmpty()) {
            // A read-only view, so callers cannot change the reply's list.
            return Collections.unmodifiableList((List<PosError>) result.errors);
        }
        PosError badResponse = new PosError();
        // The HTTP status, or 0 when there was no response.
        badResponse.code = networkResponse != null ? networkResponse.statusCode : 0;
        badResponse.errorType = PosErrorCode.BAD_SERVER_RESPONSE;
        return Collections.singletonList(badResponse);
    }

    public boolean hasSingleError() {
        return getErrors().size() == 1;
    }

    public PosError getFirstError() {
        // getErrors always holds at least one error, so this never fails on an empty list.
        return getErrors().get(0);
    }

    /**
     * The first error of the given type, or null.
     */
    public PosError findError(PosErrorCode code) {
        for (PosError error : getErrors()) {
            // Enums compare by identity; a null code matches the first error whose type was
            // unknown.
            if (error.errorType == code) {
                return error;
            }
        }
        return null;
    }

    public boolean hasError(PosErrorCode code) {
        return findError(code) != null;
    }

    /**
     * The display messages of all errors, one per line.
     */
    public String buildMessage() {
        List<String> lines = new ArrayList<>();
        for (PosError error : getErrors()) {
            lines.add(error.getDisplayMessage());
        }
        return android.text.TextUtils.join("\n", lines);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + getErrors()
                + (networkResponse != null ? " (HTTP " + networkResponse.statusCode + ")" : "");
    }
}
