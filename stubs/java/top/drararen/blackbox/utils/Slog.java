/*
 * Stand-in for the virtual-app engine library top.drararen.blackbox, written for this project; not the
 * real library. Log calls go to android.util.Log.
 */
package top.drararen.blackbox.utils;

import android.util.Log;

public class Slog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
