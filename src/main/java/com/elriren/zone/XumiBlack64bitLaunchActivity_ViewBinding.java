/*
 * Binds the activity's dialogWaiting field to the LinearLayout with id dialog_waiting, looked up
 * in the window's decor view or a given view, and clears it on unbind. findRequiredViewAsType
 * throws if the view is missing or of another type.
 */
package com.elriren.zone;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welvizo.djw.com.R;

public class XumiBlack64bitLaunchActivity_ViewBinding implements Unbinder {
  private XumiBlack64bitLaunchActivity target;

  @UiThread
  public XumiBlack64bitLaunchActivity_ViewBinding(XumiBlack64bitLaunchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XumiBlack64bitLaunchActivity_ViewBinding(XumiBlack64bitLaunchActivity target,
      View source) {
    this.target = target;

    target.dialogWaiting = Utils.findRequiredViewAsType(source, R.id.dialog_waiting, "field 'dialogWaiting'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XumiBlack64bitLaunchActivity target = this.target;
    // Because target is nulled here, a second unbind fails with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogWaiting = null;
  }
}
