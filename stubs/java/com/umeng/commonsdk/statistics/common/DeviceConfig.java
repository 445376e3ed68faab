/*
 * A stand-in for the Umeng analytics SDK, written for this project; not the real SDK.
 * Device identifiers as the platform gives them to this app; one it will not give is "".
 */
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceConfig {

    // What the platform reports in place of the real MAC address it no longer gives to apps.
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private DeviceConfig() {
    }

    public static String getMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
            String mac = info != null ? info.getMacAddress() : null;
            return mac == null || HIDDEN_MAC.equals(mac) ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager != null ? manager.getDeviceId() : null;
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
