/*
 * Holds the three arguments of an activity result, the request code, the result code and the
 * returned intent, as one object.
 */
package com.melrevan.base.bean;

import android.content.Intent;

public class ActivityResult {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
