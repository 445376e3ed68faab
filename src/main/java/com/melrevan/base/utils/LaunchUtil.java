/*
 * Starts activities by class, with optional extras from a Bundle or boolean extras from a map, and
 * with or without a request code for a result.
 */
package com.melrevan.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

public class LaunchUtil {

    public static void start(Activity activity, Class<?> cls) {
        start(activity, cls, null);
    }

    public static void start(Activity activity, Class<?> cls, Bundle bundle) {
        activity.startActivity(getIntent(activity, cls, bundle));
    }

    public static void start(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        activity.startActivityForResult(getIntent(activity, cls, bundle), requestCode);
    }

    /**
     * map中的布尔值放入Intent的extra
     */
    public static void startWithMap(AppCompatActivity activity, Class<?> cls, Map<String, Object> map, int requestCode) {
        // Each map value must be a Boolean, since any other type throws ClassCastException at the
        // cast. A null map throws before anything starts.
        Intent intent = new Intent(activity, cls);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            intent.putExtra(entry.getKey(), (Boolean) entry.getValue());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent getIntent(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
