/*
 * Thin wrapper over an OkHttp response that exposes its status code, body stream and length.
 */
package com.elriren.zone.download.strategy;

import java.io.InputStream;

import okhttp3.Response;

public class DownResponse {
    private final Response response;

    DownResponse(Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public InputStream inputStream() {
        // The body stream must be closed when done so OkHttp can release the connection.
        return response.body().byteStream();
    }

    /**
     * -1 when the server sends no length
     */
    public long contentLength() {
        return response.body().contentLength();
    }
}
