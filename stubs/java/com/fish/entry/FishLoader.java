/*
 * A stand-in for the com.fish plug-in loader, written for this project; not the real library.
 * The plug-in loader is not rebuilt: init only records its arguments.
 */
package com.fish.entry;

import android.content.Context;

public class FishLoader {

    private static Context sContext;
    private static String sAppKey;
    private static String sChannel;

    private FishLoader() {
    }

    public static void init(Context context, String appKey, String channel) {
        sContext = context.getApplicationContext();
        sAppKey = appKey;
        sChannel = channel;
    }
}
