/*
 * Binds GoogleServiceActivity's annotated view fields: the constructor looks up each id in a
 * source view and assigns the typed view to the activity's field, and unbind sets those fields
 * back to null. The one-argument constructor uses the window's decor view as the source, so the
 * activity's content must already be set when it runs.
 */
package com.elriren.zone.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welvizo.djw.com.R;

public class GoogleServiceActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private GoogleServiceActivity target;

  @UiThread
  public GoogleServiceActivity_ViewBinding(GoogleServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoogleServiceActivity_ViewBinding(GoogleServiceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or its view is not of the given class, so
    // the layout must contain every one of these ids with a matching type.
    target.imgReturn = Utils.findRequiredViewAsType(source, R.id.img_return, "field 'imgReturn'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvMenuItem = Utils.findRequiredViewAsType(source, R.id.tv_menu_item, "field 'tvMenuItem'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", FrameLayout.class);
    target.googleStoreTv = Utils.findRequiredViewAsType(source, R.id.google_store_tv, "field 'googleStoreTv'", TextView.class);
    target.googleAccountTv = Utils.findRequiredViewAsType(source, R.id.google_account_tv, "field 'googleAccountTv'", TextView.class);
    target.googleFrameWordTv = Utils.findRequiredViewAsType(source, R.id.google_frameWord_tv, "field 'googleFrameWordTv'", TextView.class);
    target.googleServiceTv = Utils.findRequiredViewAsType(source, R.id.google_service_tv, "field 'googleServiceTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    target.tvStoreState = Utils.findRequiredViewAsType(source, R.id.tv_store_state, "field 'tvStoreState'", TextView.class);
    target.tvAccountState = Utils.findRequiredViewAsType(source, R.id.tv_account_state, "field 'tvAccountState'", TextView.class);
    target.tvFrameWordState = Utils.findRequiredViewAsType(source, R.id.tv_frameWord_state, "field 'tvFrameWordState'", TextView.class);
    target.tvServiceState = Utils.findRequiredViewAsType(source, R.id.tv_service_state, "field 'tvServiceState'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoogleServiceActivity target = this.target;
    // A second unbind throws, because the first one cleared target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the view hierarchy once unbound.
    target.imgReturn = null;
    target.title = null;
    target.tvMenuItem = null;
    target.titleBar = null;
    target.googleStoreTv = null;
    target.googleAccountTv = null;
    target.googleFrameWordTv = null;
    target.googleServiceTv = null;
    target.progressBar = null;
    target.tvPercent = null;
    target.tvStoreState = null;
    target.tvAccountState = null;
    target.tvFrameWordState = null;
    target.tvServiceState = null;
    target.progressView = null;
  }
}
