/*
 * ButterKnife view binding for XuMiLocalAppListActivity. The constructor looks up each required
 * view by id and stores it in the activity's fields. Clicks on the return image and the menu item
 * go through debouncing listeners to the activity's onClick. unbind reverses this by nulling the
 * activity fields and detaching both click listeners, and it may run only once.
 */
package com.elriren.zone;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lucode.hackware.magicindicator.MagicIndicator;

import welvizo.djw.com.R;

public class XuMiLocalAppListActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. After unbind it is null, which marks the bindings as cleared.
   */
  private XuMiLocalAppListActivity target;

  /**
   * Kept so unbind can still detach the click listener after the activity field has been nulled.
   */
  private View imgReturnView;
  private View tvMenuItemView;

  @UiThread
  public XuMiLocalAppListActivity_ViewBinding(XuMiLocalAppListActivity target) {
    // Searches the window's decor view, so the activity's content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XuMiLocalAppListActivity_ViewBinding(final XuMiLocalAppListActivity target, View source) {
    this.target = target;

    View view;
    // Throws if img_return is missing from source. The description text names the field and the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'onClick'");
    target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
    imgReturnView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both views share onClick, which receives the clicked view so it can tell the two apart.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_item, "field 'tvMenuItem' and method 'onClick'");
    target.tvMenuItem = Utils.castView(view, R.id.tv_menu_item, "field 'tvMenuItem'", TextView.class);
    tvMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager2.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", FrameLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XuMiLocalAppListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgReturn = null;
    target.tvMenuItem = null;
    target.title = null;
    target.magicIndicator = null;
    target.viewPager = null;
    target.titleBar = null;
    target.mProgressBar = null;

    // Detaching the listeners stops the views from holding the activity through the anonymous
    // listener objects.
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    tvMenuItemView.setOnClickListener(null);
    tvMenuItemView = null;
  }
}
