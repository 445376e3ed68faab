/*
 * Assigns StartGameDialog's eleven view fields from a given root view, and clears them again on
 * unbind. There is only a two-argument constructor, so the caller must pass the view tree to
 * search, and binding can only happen once that tree exists. Every lookup is required: a missing
 * id or a view of the wrong class throws at bind time, naming the field in the message. unbind
 * nulls all eleven fields so the views can be freed while the fragment lives on, and it works once
 * only.
 */
package com.elriren.zone.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import welvizo.djw.com.R;

public class StartGameDialog_ViewBinding implements Unbinder {
  private StartGameDialog target;

  @UiThread
  public StartGameDialog_ViewBinding(StartGameDialog target, View source) {
    this.target = target;

    // The quoted string is used only in the error message when this lookup fails.
    target.imgReturn = Utils.findRequiredViewAsType(source, R.id.img_return, "field 'imgReturn'", ImageView.class);
    target.ivGameIcon = Utils.findRequiredViewAsType(source, R.id.iv_game_icon, "field 'ivGameIcon'", RoundedImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.checkNoNet = Utils.findRequiredViewAsType(source, R.id.check_no_net, "field 'checkNoNet'", AppCompatCheckBox.class);
    target.checkGameTranslate = Utils.findRequiredViewAsType(source, R.id.check_game_translate, "field 'checkGameTranslate'", AppCompatCheckBox.class);
    target.ivFresh = Utils.findRequiredViewAsType(source, R.id.iv_fresh, "field 'ivFresh'", ImageView.class);
    target.tvDeviceNum = Utils.findRequiredViewAsType(source, R.id.tv_device_num, "field 'tvDeviceNum'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartGameDialog target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgReturn = null;
    target.ivGameIcon = null;
    target.tvGameName = null;
    target.tvVersion = null;
    target.tvSize = null;
    target.checkNoNet = null;
    target.checkGameTranslate = null;
    target.ivFresh = null;
    target.tvDeviceNum = null;
    target.tvStart = null;
    target.ivMore = null;
  }
}
