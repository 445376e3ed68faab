/*
 * ButterKnife view binding for UserFeedbackFragment. The constructor looks up the length label,
 * text inputs, labels, picture list and commit button under the given root. It wires the commit
 * button through a debouncing listener to onViewClicked, which takes no arguments. unbind clears
 * the fragment's fields and the listener, and a second call throws.
 */
package com.elriren.zone.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elriren.zone.view.StrokeTextView;

import welvizo.djw.com.R;

public class UserFeedbackFragment_ViewBinding implements Unbinder {
  private UserFeedbackFragment target;

  private View btnCommitView;

  /**
   * Takes the inflated fragment view as its search root, because a fragment has no window of its
   * own to search.
   */
  @UiThread
  public UserFeedbackFragment_ViewBinding(final UserFeedbackFragment target, View source) {
    this.target = target;

    View view;
    target.feedbackProblemEditTextLength = Utils.findRequiredViewAsType(source, R.id.feedback_problemEditTextLength, "field 'feedbackProblemEditTextLength'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", StrokeTextView.class);
    target.mProblemEditText = Utils.findRequiredViewAsType(source, R.id.feedback_problemEditText, "field 'mProblemEditText'", EditText.class);
    // The commit button must exist in the layout; otherwise binding throws, naming the field and
    // method.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", StrokeTextView.class);
    target.feedbackLianXiEditText = Utils.findRequiredViewAsType(source, R.id.feedback_lianXiEditText, "field 'feedbackLianXiEditText'", EditText.class);
    target.rvPic = Utils.findRequiredViewAsType(source, R.id.rv_pic, "field 'rvPic'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackProblemEditTextLength = null;
    target.tvReason = null;
    target.mProblemEditText = null;
    target.btnCommit = null;
    target.tvContact = null;
    target.feedbackLianXiEditText = null;
    target.rvPic = null;

    // Clearing the listener lets the old view tree stop holding the fragment once its view is
    // destroyed.
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
  }
}
