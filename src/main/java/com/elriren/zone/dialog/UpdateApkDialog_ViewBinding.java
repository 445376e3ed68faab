/*
 * ButterKnife view binding for UpdateApkDialog. The constructor looks up each required view by id
 * and stores it in the dialog's fields. Clicks on the close icon and on the start-update text go
 * through debouncing listeners to onViewClicked. unbind nulls those fields and detaches both
 * listeners, and a second call throws.
 */
package com.elriren.zone.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elriren.zone.view.StrokeTextView;

import welvizo.djw.com.R;

public class UpdateApkDialog_ViewBinding implements Unbinder {
  /**
   * Non-null only between binding and unbind; unbind uses null to refuse a second call.
   */
  private UpdateApkDialog target;

  private View ivCloseView;
  private View tvStartUpdateView;

  @UiThread
  public UpdateApkDialog_ViewBinding(UpdateApkDialog target) {
    // Searches the dialog window's decor view, so the dialog's content must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateApkDialog_ViewBinding(final UpdateApkDialog target, View source) {
    this.target = target;

    View view;
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    // Throws if iv_close is missing. The description text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both views share this handler, which receives the clicked view so it can tell them
        // apart.
        target.onViewClicked(p0);
      }
    });
    target.tvUpdateTxt = Utils.findRequiredViewAsType(source, R.id.tv_update_txt, "field 'tvUpdateTxt'", StrokeTextView.class);
    // These ids come from the base module's R class, so the layout must use that module's tv_title
    // and tv_content.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.melrevan.base.R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, com.melrevan.base.R.id.tv_content, "field 'tvContent'", TextView.class);
    // A ConstraintLayout Group: changing its visibility shows or hides all the views it references
    // together.
    target.progressGroup = Utils.findRequiredViewAsType(source, R.id.progress_group, "field 'progressGroup'", Group.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", StrokeTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_start_update, "field 'tvStartUpdate' and method 'onViewClicked'");
    target.tvStartUpdate = Utils.castView(view, R.id.tv_start_update, "field 'tvStartUpdate'", StrokeTextView.class);
    tvStartUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateApkDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBg = null;
    target.ivClose = null;
    target.tvUpdateTxt = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.progressGroup = null;
    target.progressBar = null;
    target.tvProgress = null;
    target.tvStartUpdate = null;

    // Detaching the listeners releases the dialog held by the anonymous listener objects.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvStartUpdateView.setOnClickListener(null);
    tvStartUpdateView = null;
  }
}
