/*
 * Finds the icon, name and selection-status views of a clone-app grid cell by id and stores them
 * in the holder's fields, then clears those fields on unbind. findRequiredViewAsType throws,
 * naming the field, when a view is missing or of the wrong type.
 */
package com.elriren.zone.viewmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elriren.zone.view.CircleProgressImageView;

import welvizo.djw.com.R;

public class LocalCloneAppViewModel$ViewHolder_ViewBinding implements Unbinder {
  private LocalCloneAppViewModel.ViewHolder target;

  @UiThread
  public LocalCloneAppViewModel$ViewHolder_ViewBinding(LocalCloneAppViewModel.ViewHolder target,
      View source) {
    this.target = target;

    target.imgGridAppIcon = Utils.findRequiredViewAsType(source, R.id.img_grid_app_icon, "field 'imgGridAppIcon'", CircleProgressImageView.class);
    target.tvGridAppName = Utils.findRequiredViewAsType(source, R.id.tv_grid_app_name, "field 'tvGridAppName'", TextView.class);
    target.imgGridAppStatus = Utils.findRequiredViewAsType(source, R.id.img_grid_app_status, "field 'imgGridAppStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalCloneAppViewModel.ViewHolder target = this.target;
    // Unbinding can happen only once; after target is set to null, a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgGridAppIcon = null;
    target.tvGridAppName = null;
    target.imgGridAppStatus = null;
  }
}
