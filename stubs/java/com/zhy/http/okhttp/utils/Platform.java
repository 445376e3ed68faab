/*
 * A stand-in for the com.zhy okhttputils library, written for this project; not the real library.
 * Runs the given work on the main thread by posting it to the main Looper.
 */
package com.zhy.http.okhttp.utils;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    private static volatile Platform sPlatform;

    public static Platform get() {
        if (sPlatform == null) {
            synchronized (Platform.class) {
                if (sPlatform == null) {
                    sPlatform = new Platform();
                }
            }
        }
        return sPlatform;
    }

    public void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
