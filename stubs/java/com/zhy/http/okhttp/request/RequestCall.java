/*
 * A stand-in for the com.zhy okhttputils library, written for this project; not the real library.
 * execute() runs the request on okhttp's dispatcher: onBefore on the calling thread,
 * parseNetworkResponse on the worker thread, then onResponse or onError, and onAfter, on the
 * main thread.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.utils.Platform;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
    }

    public void execute(final Callback callback) {
        // The id is fixed at 0 here, while okhttputils passes the id set on the request builder.
        final int id = 0;
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        // A null callback throws here, while okhttputils skips onBefore and uses a default
        // callback.
        callback.onBefore(request, id);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFailResult(c, e, callback, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        sendFailResult(c, new IOException("Canceled"), callback, id);
                        return;
                    }
                    // Success here always means isSuccessful(), while okhttputils lets the
                    // callback validate the response, which a subclass can override.
                    if (!response.isSuccessful()) {
                        sendFailResult(c, new IOException("request failed, response code " + response.code()), callback, id);
                        return;
                    }
                    Object o = callback.parseNetworkResponse(response, id);
                    sendSuccessResult(o, callback, id);
                } catch (Exception e) {
                    sendFailResult(c, e, callback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private void sendFailResult(final Call c, final Exception e, final Callback callback, final int id) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(c, e, id);
                callback.onAfter(id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResult(final Object o, final Callback callback, final int id) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(o, id);
                callback.onAfter(id);
            }
        });
    }
}
