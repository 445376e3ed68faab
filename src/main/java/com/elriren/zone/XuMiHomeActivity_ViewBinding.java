/*
 * Binds XuMiHomeActivity's return image, title, menu text, installed-apps list and title bar to
 * views found by id. Clicks on the return image and menu item are routed to the activity's
 * OnClick. The two clickable views are kept in fields so unbind can detach their listeners after
 * nulling the activity's fields. unbind may run only once.
 */
package com.elriren.zone;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welvizo.djw.com.R;

public class XuMiHomeActivity_ViewBinding implements Unbinder {
  private XuMiHomeActivity target;

  /**
   * Held only so unbind can remove the click listeners set in the constructor.
   */
  private View imgReturnView;
  private View tvMenuItemView;

  @UiThread
  public XuMiHomeActivity_ViewBinding(XuMiHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XuMiHomeActivity_ViewBinding(final XuMiHomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'OnClick'");
    target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
    imgReturnView = view;
    // DebouncingOnClickListener ignores a click that arrives before it has re-enabled itself on
    // the main thread, so rapid repeated taps reach OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners call the same OnClick. The view passed in tells the activity which one
        // was tapped.
        target.OnClick(p0);
      }
    });
    // These ids come from other modules' R classes. The inflated layout must still contain views
    // with these ids, or binding throws.
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu_item, "field 'tvMenuItem' and method 'OnClick'");
    target.tvMenuItem = Utils.castView(view, R.id.tv_menu_item, "field 'tvMenuItem'", TextView.class);
    tvMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.recyclerviewInstalledApps = Utils.findRequiredViewAsType(source, R.id.recyclerview_installed_apps, "field 'recyclerviewInstalledApps'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, com.bravonor.adsdk.R.id.title_bar, "field 'titleBar'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XuMiHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgReturn = null;
    target.title = null;
    target.tvMenuItem = null;
    target.recyclerviewInstalledApps = null;
    target.titleBar = null;

    // Listeners are cleared because each anonymous listener holds the activity through the
    // captured target.
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    tvMenuItemView.setOnClickListener(null);
    tvMenuItemView = null;
  }
}
