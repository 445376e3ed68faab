/*
 * Shows short or long toasts centred on screen using the view_toast layout. The resource-id
 * overloads turn ids into strings and route them to the CharSequence overloads.
 */
package com.melrevan.base.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.melrevan.base.R;

public class TOAST {

    static {
        // Also centres toasts made through ToastUtils' default maker, not just the ones built
        // here.
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
    }

    public static void showShort(@StringRes int message) {
        showShort(StringUtils.getString(message));
    }

    public static void showShort(CharSequence message) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Inflated from the application context with no parent, each time, so it does not depend
        // on any screen.
        View view = View.inflate(Utils.getApp(), R.layout.view_toast, null);
        TextView tvMessage = view.findViewById(R.id.message);
        tvMessage.setText(message);
        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(view);
    }

    public static void showLong(@StringRes int message) {
        showLong(StringUtils.getString(message));
    }

    public static void showLong(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        View view = View.inflate(Utils.getApp(), R.layout.view_toast, null);
        TextView tvMessage = view.findViewById(R.id.message);
        tvMessage.setText(message);
        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(true).show(view);
    }

}
