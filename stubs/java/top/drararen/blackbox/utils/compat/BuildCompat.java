/*
 * Stand-in for the virtual-app engine library top.drararen.blackbox, written for this project; not the
 * real library.
 */
package top.drararen.blackbox.utils.compat;

import android.os.Build;

public class BuildCompat {

    public static boolean isN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
