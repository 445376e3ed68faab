/*
 * Binds XuMiSettingActivity's views in the Butter Knife style. The constructor looks up each
 * required id under the root view and assigns all eleven activity fields. For the six clickable
 * views it also installs a DebouncingOnClickListener that forwards to target.onClick and keeps the
 * view in its own field. unbind clears the target, every bound field and every listener. A second
 * call throws because target is already null.
 */
package com.elriren.zone;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welvizo.djw.com.R;

public class XuMiSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value marks the bindings as cleared.
   */
  private XuMiSettingActivity target;

  /**
   * Each clickable view is kept so unbind can detach its listener even after the activity fields
   * are nulled.
   */
  private View viewImgReturn;

  private View viewUserProtocol;

  private View viewPrivacyPolicy;

  private View viewAdviceFeedback;

  private View viewCheckUpdate;

  private View viewGoogleService;

  @UiThread
  public XuMiSettingActivity_ViewBinding(XuMiSettingActivity target) {
    // The window's decor view is the lookup root, so ids anywhere in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XuMiSettingActivity_ViewBinding(final XuMiSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent. The description names the field and method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'onClick'");
    target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
    viewImgReturn = view;
    // The debouncing listener filters rapid repeated clicks before calling the activity's onClick
    // with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling are looked up and cast in a single call.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvMenuItem = Utils.findRequiredViewAsType(source, R.id.tv_menu_item, "field 'tvMenuItem'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.user_protocol_ly, "field 'userProtocolLy' and method 'onClick'");
    target.userProtocolLy = Utils.castView(view, R.id.user_protocol_ly, "field 'userProtocolLy'", RelativeLayout.class);
    viewUserProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy_ly, "field 'privacyPolicyLy' and method 'onClick'");
    target.privacyPolicyLy = Utils.castView(view, R.id.privacy_policy_ly, "field 'privacyPolicyLy'", RelativeLayout.class);
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.advice_feedback_ly, "field 'adviceFeedbackLy' and method 'onClick'");
    target.adviceFeedbackLy = Utils.castView(view, R.id.advice_feedback_ly, "field 'adviceFeedbackLy'", RelativeLayout.class);
    viewAdviceFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_update_ly, "field 'checkUpdateLy' and method 'onClick'");
    target.checkUpdateLy = Utils.castView(view, R.id.check_update_ly, "field 'checkUpdateLy'", RelativeLayout.class);
    viewCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    target.googleStateTv = Utils.findRequiredViewAsType(source, R.id.google_state_tv, "field 'googleStateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.google_service_rl, "field 'googleServiceRl' and method 'onClick'");
    target.googleServiceRl = Utils.castView(view, R.id.google_service_rl, "field 'googleServiceRl'", RelativeLayout.class);
    viewGoogleService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    XuMiSettingActivity target = this.target;
    // Checked before anything is cleared, so a repeated unbind throws instead of hitting null
    // views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, any later use of these fields in the activity finds null.
    target.imgReturn = null;
    target.title = null;
    target.tvMenuItem = null;
    target.titleBar = null;
    target.userProtocolLy = null;
    target.privacyPolicyLy = null;
    target.adviceFeedbackLy = null;
    target.checkUpdateLy = null;
    target.tvAppVersion = null;
    target.googleStateTv = null;
    target.googleServiceRl = null;

    // Each anonymous listener captures the final target parameter, so clearing the listener drops
    // that reference from the view.
    viewImgReturn.setOnClickListener(null);
    viewImgReturn = null;
    viewUserProtocol.setOnClickListener(null);
    viewUserProtocol = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewAdviceFeedback.setOnClickListener(null);
    viewAdviceFeedback = null;
    viewCheckUpdate.setOnClickListener(null);
    viewCheckUpdate = null;
    viewGoogleService.setOnClickListener(null);
    viewGoogleService = null;
  }
}
