/*
 * Rate-limits taps app-wide. One shared timestamp, updated only on accepted taps, blocks every
 * caller for 500 ms after any accepted tap.
 */
package com.melrevan.base.utils;

public class ClickUtil {

    private static final long MIN_INTERVAL = 500;

    private static long sLastClickTime;

    /**
     * 两次点击间隔不足500ms时返回false，防止重复点击
     */
    public static boolean canClick() {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < MIN_INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
