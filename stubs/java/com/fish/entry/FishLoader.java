/*
 * A stand-in for the com.fish plug-in loader, written for this project; not the real library.
 * The plug-in loader is not rebuilt: init does nothing.
 */
package com.fish.entry;

import android.content.Context;

public class FishLoader {

    private FishLoader() {
    }

    public static void init(Context context, String appKey, String channel) {
    }
}
