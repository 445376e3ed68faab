/*
 * Assigns PluginDownloadDialog's annotated view fields from views found by id, and clears them on
 * unbind. The one-argument constructor searches the dialog window's decor view, so the dialog must
 * have its content view set before binding. Each lookup throws if its id is missing or the view is
 * of another class. After unbind the six fields are null, and a second unbind throws
 * IllegalStateException.
 */
package com.elriren.zone.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import welvizo.djw.com.R;

public class PluginDownloadDialog_ViewBinding implements Unbinder {
  private PluginDownloadDialog target;

  @UiThread
  public PluginDownloadDialog_ViewBinding(PluginDownloadDialog target) {
    // Delegates to the two-argument form, using the whole window's view tree as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PluginDownloadDialog_ViewBinding(PluginDownloadDialog target, View source) {
    this.target = target;

    target.gameIcon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'gameIcon'", RoundedImageView.class);
    target.loadProgressbar = Utils.findRequiredViewAsType(source, R.id.load_progressbar, "field 'loadProgressbar'", ProgressBar.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    target.tvRestDownload = Utils.findRequiredViewAsType(source, R.id.tv_rest_download, "field 'tvRestDownload'", TextView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PluginDownloadDialog target = this.target;
    // Clearing target first makes unbind single-use: a repeat call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameIcon = null;
    target.loadProgressbar = null;
    target.tvGameName = null;
    target.tvPercent = null;
    target.tvRestDownload = null;
    target.imgClose = null;
  }
}
