package com.elriren.zone.download.strategy;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpImp implements IHttp {

    private static volatile OkHttpImp sOkHttpImp;

    private final OkHttpClient mClient;

    private OkHttpImp() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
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
    public DownResponse get(DownRequest p) throws IOException {
        Request.Builder builder = new Request.Builder().url(p.getUrl()).get();
        for (Map.Entry<String, String> header : p.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return new DownResponse(mClient.newCall(builder.build()).execute());
    }
}
