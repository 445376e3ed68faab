/*
 * Binds FunctionActivity's title bar, container and linear layout fields to views found by id, and
 * clears them on unbind. The one-argument constructor searches the window's decor view.
 */
package com.elriren.zone;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elriren.zone.view.TitleBarTransparentView;

import welvizo.djw.com.R;

public class FunctionActivity_ViewBinding implements Unbinder {
  private FunctionActivity target;

  @UiThread
  public FunctionActivity_ViewBinding(FunctionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FunctionActivity_ViewBinding(FunctionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must keep these ids and view classes.
    target.viewTitle = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'viewTitle'", TitleBarTransparentView.class);
    target.container = Utils.findRequiredViewAsType(source, com.melrevan.base.R.id.container, "field 'container'", FrameLayout.class);
    target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll, "field 'llLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FunctionActivity target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTitle = null;
    target.container = null;
    target.llLayout = null;
  }
}
