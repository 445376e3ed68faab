/*
 * Finds the icon, name and label views of an installed-app grid cell by id and stores them in the
 * holder's fields, then clears those fields again on unbind. findRequiredViewAsType fails with an
 * exception naming the field if a view is missing or has the wrong type.
 */
package com.elriren.zone.viewmodel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elriren.zone.view.CircleProgressImageView;
import com.elriren.zone.view.LabelView;

import welvizo.djw.com.R;

public class InstalledAppViewModel$ViewHolder_ViewBinding implements Unbinder {
  private InstalledAppViewModel.ViewHolder target;

  @UiThread
  public InstalledAppViewModel$ViewHolder_ViewBinding(InstalledAppViewModel.ViewHolder target,
      View source) {
    this.target = target;

    target.imgGridAppIcon = Utils.findRequiredViewAsType(source, R.id.img_grid_app_icon, "field 'imgGridAppIcon'", CircleProgressImageView.class);
    target.tvGridAppName = Utils.findRequiredViewAsType(source, R.id.tv_grid_app_name, "field 'tvGridAppName'", TextView.class);
    target.itemAppType = Utils.findRequiredViewAsType(source, R.id.item_app_type, "field 'itemAppType'", LabelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstalledAppViewModel.ViewHolder target = this.target;
    // Unbinding works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgGridAppIcon = null;
    target.tvGridAppName = null;
    target.itemAppType = null;
  }
}
