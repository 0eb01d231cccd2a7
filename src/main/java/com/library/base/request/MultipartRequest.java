/*
 * Wraps a MultipartBody as a plain RequestBody, passing type, length and bytes straight through,
 * so the content type keeps the multipart boundary.
 */
package com.library.base.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A multipart form sent as a request body. */
public class MultipartRequest extends RequestBody {

    private final MultipartBody body;

    public MultipartRequest(MultipartBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
