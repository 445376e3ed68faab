/*
 * Binds StartGameActivity's annotated view fields: the constructor finds each id in a source view,
 * checks its class and stores the view in the activity, and unbind sets the same fields back to
 * null. The one-argument constructor searches the window's decor view, so the content view must be
 * set before binding. The bound views include icon and text fields, several custom switches and
 * two constraint-layout groups.
 */
package com.elriren.zone.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.elriren.zone.view.Switch;

import welvizo.djw.com.R;

public class StartGameActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards signals that the bindings were already cleared.
   */
  private StartGameActivity target;

  @UiThread
  public StartGameActivity_ViewBinding(StartGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartGameActivity_ViewBinding(StartGameActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the found view is not of the stated class, so
    // the layout must provide all these ids.
    target.imgReturn = Utils.findRequiredViewAsType(source, R.id.img_return, "field 'imgReturn'", ImageView.class);
    // The icon must be a RoundedImageView in the layout, not a plain ImageView.
    target.ivGameIcon = Utils.findRequiredViewAsType(source, R.id.iv_game_icon, "field 'ivGameIcon'", RoundedImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    // The switches are com.elriren.zone.view.Switch, not the platform Switch. The layout must declare
    // that class, or the type check fails.
    target.checkNoNet = Utils.findRequiredViewAsType(source, R.id.check_no_net, "field 'checkNoNet'", Switch.class);
    target.checkGameTranslate = Utils.findRequiredViewAsType(source, R.id.check_game_translate, "field 'checkGameTranslate'", Switch.class);
    target.ivFresh = Utils.findRequiredViewAsType(source, R.id.iv_fresh, "field 'ivFresh'", ImageView.class);
    target.tvDeviceNum = Utils.findRequiredViewAsType(source, R.id.tv_device_num, "field 'tvDeviceNum'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    // Two field names differ from their ids: tvTranslate reads tv_game_translate and tvDes reads
    // tv_game_translate_des.
    target.tvTranslate = Utils.findRequiredViewAsType(source, R.id.tv_game_translate, "field 'tvTranslate'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_game_translate_des, "field 'tvDes'", TextView.class);
    target.checkGameAccurateSearch = Utils.findRequiredViewAsType(source, R.id.check_game_accurate_search, "field 'checkGameAccurateSearch'", Switch.class);
    target.checkGameFuzzySearch = Utils.findRequiredViewAsType(source, R.id.check_game_fuzzy_search, "field 'checkGameFuzzySearch'", Switch.class);
    // Both groups are ConstraintLayout Group helpers, so the layout must declare them as Group
    // elements.
    target.accurateSearchGroup = Utils.findRequiredViewAsType(source, R.id.accurate_search_group, "field 'accurateSearchGroup'", Group.class);
    target.fuzzySearchGroup = Utils.findRequiredViewAsType(source, R.id.fuzzy_search_group, "field 'fuzzySearchGroup'", Group.class);
    target.checkGoogleServices = Utils.findRequiredViewAsType(source, R.id.check_google_services, "field 'checkGoogleServices'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartGameActivity target = this.target;
    // A repeated unbind throws, because the first call clears target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity no longer holds its views
    // after unbinding.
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
    target.tvTranslate = null;
    target.tvDes = null;
    target.checkGameAccurateSearch = null;
    target.checkGameFuzzySearch = null;
    target.accurateSearchGroup = null;
    target.fuzzySearchGroup = null;
    target.checkGoogleServices = null;
  }
}
