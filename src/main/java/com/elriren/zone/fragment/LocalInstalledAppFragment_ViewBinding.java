/*
 * Binds the fragment's view fields to views found by id and routes install-button clicks to its
 * onClick. The constructor fills the fields, and unbind nulls them and removes the click listener.
 * A second unbind throws IllegalStateException.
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

public class LocalInstalledAppFragment_ViewBinding implements Unbinder {
  private LocalInstalledAppFragment target;

  /**
   * Kept separately so unbind can remove the listener after the target field is nulled.
   */
  private View selectAppInstallBtnView;

  @UiThread
  public LocalInstalledAppFragment_ViewBinding(final LocalInstalledAppFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error.
    target.tvUseTip = Utils.findRequiredViewAsType(source, R.id.tv_use_tip, "field 'tvUseTip'", TextView.class);
    target.gameSearchTitlebarEditMsg = Utils.findRequiredViewAsType(source, R.id.gameSearch_titlebar_edit_msg, "field 'gameSearchTitlebarEditMsg'", EditText.class);
    target.gameSearchTitlebarClean = Utils.findRequiredViewAsType(source, R.id.gameSearch_titlebar_clean, "field 'gameSearchTitlebarClean'", ImageView.class);
    target.gameSearchTitlebarContentLayout = Utils.findRequiredViewAsType(source, R.id.gameSearch_titlebar_content_layout, "field 'gameSearchTitlebarContentLayout'", RelativeLayout.class);
    target.recyclerviewCloneApps = Utils.findRequiredViewAsType(source, R.id.recyclerview_clone_apps, "field 'recyclerviewCloneApps'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.select_app_install_btn, "field 'selectAppInstallBtn' and method 'onClick'");
    target.selectAppInstallBtn = Utils.castView(view, R.id.select_app_install_btn, "field 'selectAppInstallBtn'", TextView.class);
    selectAppInstallBtnView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before calling the fragment's onClick.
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
    LocalInstalledAppFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUseTip = null;
    target.gameSearchTitlebarEditMsg = null;
    target.gameSearchTitlebarClean = null;
    target.gameSearchTitlebarContentLayout = null;
    target.recyclerviewCloneApps = null;
    target.selectAppInstallBtn = null;
    target.waitProgressBar = null;

    selectAppInstallBtnView.setOnClickListener(null);
    selectAppInstallBtnView = null;
  }
}
