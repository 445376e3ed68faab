/*
 * Butter Knife view binding for XuMiSplashActivity. The constructor looks up each annotated view
 * in the source view and assigns it to the activity's field, and unbind() clears them all. The
 * one-argument constructor binds against the window's decor view.
 */
package com.elriren.zone;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrevan.base.R;

public class XuMiSplashActivity_ViewBinding implements Unbinder {
    private XuMiSplashActivity target;

    @UiThread
    public XuMiSplashActivity_ViewBinding(XuMiSplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public XuMiSplashActivity_ViewBinding(XuMiSplashActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type, and the string names the
        // field for the error message. image comes from the base module's R, the others from the
        // app's R.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, welvizo.djw.com.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.textView3 = Utils.findRequiredViewAsType(source, welvizo.djw.com.R.id.textView3, "field 'textView3'", TextView.class);
        target.framely = Utils.findRequiredViewAsType(source, welvizo.djw.com.R.id.framely, "field 'framely'", FrameLayout.class);
        target.adViewgroup = Utils.findRequiredViewAsType(source, welvizo.djw.com.R.id.ad_viewgroup, "field 'adViewgroup'", FrameLayout.class);
        target.adLy = Utils.findRequiredViewAsType(source, welvizo.djw.com.R.id.ad_ly, "field 'adLy'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        XuMiSplashActivity target = this.target;
        // A second unbind call throws because the first one nulls target; clearing the fields
        // drops the activity's references to the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.progressBar = null;
        target.textView3 = null;
        target.framely = null;
        target.adViewgroup = null;
        target.adLy = null;
    }
}
