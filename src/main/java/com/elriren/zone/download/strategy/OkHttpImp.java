/*
 * Lazily created singleton that runs download GET requests synchronously on the shared OkHttp
 * client registered at app start. Each request header is copied onto the call.
 */
package com.elriren.zone.download.strategy;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

public class OkHttpImp implements IHttp {

    /**
     * volatile lets the double-checked lock publish a fully constructed instance to other threads.
     */
    private static volatile OkHttpImp sOkHttpImp;

    private OkHttpImp() {
    }

    public static OkHttpImp getOkHttpImp() {
        if (sOkHttpImp == null) {
            synchronized (OkHttpImp.class) {
                if (sOkHttpImp == null) {
                    sOkHttpImp = new OkHttpImp();
                }
            }
        }
        return sOkHttpImp;
    }

    @Override
    public DownResponse get(DownRequest request) throws IOException {
        Request.Builder builder = new Request.Builder().url(request.getUrl()).get();
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // execute blocks until the response headers arrive, so call it off the main thread. The
        // caller owns the returned response.
        return new DownResponse(OkHttpUtils.getInstance().getOkHttpClient().newCall(builder.build()).execute());
    }
}
