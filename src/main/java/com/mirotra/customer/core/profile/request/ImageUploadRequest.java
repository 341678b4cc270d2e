/*
 * Uploads one image file as a multipart form whose single part is named file, in place of a JSON
 * body. The constructor builds the OkHttp body once, getBodyContentType reuses its boundary, and
 * getBody writes it out as bytes. The reply parses into a PhoneUpdateTask.
 */
package com.mirotra.customer.core.profile.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.profile.updates.PhoneUpdateTask;

import java.io.File;
import java.io.IOException;

import okio.Buffer;

public class ImageUploadRequest extends ReloginRequest<PhoneUpdateTask> {
    private MultipartBuilder client = new MultipartBuilder();
    private RequestBody requestBody;
    private final File file;

    public ImageUploadRequest(Response.Listener<PhoneUpdateTask> listener, Response.ErrorListener errorListener, File file) {
        super(ApiUrls.ProfileUrls.UploadAvatarUrls.url, PhoneUpdateTask.class, listener, errorListener);
        this.file = file;
        // Uses a 40 000 ms timeout with zero retries, so a slow upload is never sent a second
        // time.
        setRetryPolicy(new DefaultRetryPolicy(40000, 0, 0f));
        usesSuperBody();
    }

    private void usesSuperBody() {
        final String fileName = file.getName();
        // The file is read each time the body is written, so it must still exist when getBody
        // runs.
        requestBody = client
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/jpg"), file))
                .build();
    }

    /**
     * For example, a built type such as x; boundary=abc becomes multipart/form-data; boundary=abc.
     */
    @Override
    public String getBodyContentType() {
        // reuse the boundary parameter of the multipart body's own content type
        return "multipart/form-data;" + requestBody.contentType().toString().split(";")[1];
    }

    @Override
    public byte[] getBody() {
        Buffer byteArrayOutputStream = new Buffer();
        try {
            requestBody.writeTo(byteArrayOutputStream);
        } catch (IOException e) {
            Logger.logError(e.getMessage());
            e.printStackTrace();
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        // Each call drains its own buffer; after an IOException the bytes written so far are
        // returned.
        return byteArrayOutputStream.readByteArray();
    }
}
