/*
 * Connects LocalAppPackageFragment's fields to views in an inflated hierarchy. The constructor
 * looks up each id in source, checks its type and assigns it to the target's field. It also routes
 * clicks on the install button to target.onClick. unbind reverses this by nulling every field and
 * detaching the listener, and it may be called only once per binding.
 */
package com.elriren.zone.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welvizo.djw.com.R;

public class LocalAppPackageFragment_ViewBinding implements Unbinder {
  private LocalAppPackageFragment target;

  /**
   * Kept separately so unbind can still remove the click listener after the target's field has
   * been nulled.
   */
  private View selectAppInstallBtnView;

  @UiThread
  public LocalAppPackageFragment_ViewBinding(final LocalAppPackageFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not of the given class; the quoted text names the
    // field in that error.
    target.tvUseTip = Utils.findRequiredViewAsType(source, R.id.tv_use_tip, "field 'tvUseTip'", TextView.class);
    target.gameSearchTitlebarEditMsg = Utils.findRequiredViewAsType(source, R.id.gameSearch_titlebar_edit_msg, "field 'gameSearchTitlebarEditMsg'", EditText.class);
    target.gameSearchTitlebarClean = Utils.findRequiredViewAsType(source, R.id.gameSearch_titlebar_clean, "field 'gameSearchTitlebarClean'", ImageView.class);
    target.gameSearchTitlebarContentLayout = Utils.findRequiredViewAsType(source, R.id.gameSearch_titlebar_content_layout, "field 'gameSearchTitlebarContentLayout'", RelativeLayout.class);
    target.recyclerviewCloneApps = Utils.findRequiredViewAsType(source, R.id.recyclerview_clone_apps, "field 'recyclerviewCloneApps'", RecyclerView.class);
    // Fetched as a plain View first because the same object needs both the typed field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.select_app_install_btn, "field 'selectAppInstallBtn' and method 'onClick'");
    target.selectAppInstallBtn = Utils.castView(view, R.id.select_app_install_btn, "field 'selectAppInstallBtn'", TextView.class);
    selectAppInstallBtnView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding each accepted one to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.waitProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar3, "field 'waitProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalAppPackageFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUseTip = null;
    target.gameSearchTitlebarEditMsg = null;
    target.gameSearchTitlebarClean = null;
    target.gameSearchTitlebarContentLayout = null;
    target.recyclerviewCloneApps = null;
    target.selectAppInstallBtn = null;
    target.waitProgressBar = null;

    // Removing the listener stops the button's anonymous listener from keeping a reference to the
    // fragment.
    selectAppInstallBtnView.setOnClickListener(null);
    selectAppInstallBtnView = null;
  }
}
