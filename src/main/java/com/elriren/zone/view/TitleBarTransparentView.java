/*
 * Provides a transparent title bar that inflates its layout into itself and pads the content down
 * by the status bar height on KitKat and later. Taps on the left area or the return icon go to a
 * custom return listener if one is set, otherwise they finish the registered activity, otherwise
 * nothing happens. Callers set the centre and left titles and the title colour, tint the return
 * icon white, and add Menu views or plain views to the right-hand container.
 */
package com.elriren.zone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.elriren.zone.utils.AppUtils;

import welvizo.djw.com.R;

public class TitleBarTransparentView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private View mContent;
    private Activity mActivity;
    private StrokeTextView mCenterTitleTv;
    private ImageView go_return;
    private StrokeTextView leftTitle;
    private ViewGroup rightContain;
    /**
     * When set, this replaces the default of finishing mActivity.
     */
    private OnClickListener returnListener;

    public TitleBarTransparentView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public TitleBarTransparentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TitleBarTransparentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initView();
    }

    private void initView() {
        // Passing this as the parent attaches the inflated layout as a child of this LinearLayout.
        View contentView = LayoutInflater.from(context).inflate(R.layout.titlebar_transparent_view,
                this);
        mContent = contentView.findViewById(R.id.titlebar_contain);
        // Extra top padding equal to the status bar height keeps the content clear of a
        // translucent status bar; it is added once per construction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mContent.setPadding(mContent.getPaddingLeft(),
                mContent.getPaddingTop() + AppUtils.getStatusBarHeight(context),
                mContent.getPaddingRight(), mContent.getPaddingBottom());
        }
        go_return = contentView.findViewById(R.id.actionbar_return);
        ViewGroup left = contentView.findViewById(R.id.actionbar_left);
        leftTitle = contentView.findViewById(R.id.actionbar_left_title);
        mCenterTitleTv = contentView.findViewById(R.id.center_title);
        rightContain = contentView.findViewById(R.id.actionbar_right);
        // The left group and the return icon share this view's onClick handler.
        left.setOnClickListener(this);
        go_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The custom listener wins; without one and without setFinishActivity, the click is
        // ignored.
        if (id == R.id.actionbar_left || id == R.id.actionbar_return) {
            if(returnListener != null){
                returnListener.onClick(v);
            }else{
                if(mActivity != null){
                    mActivity.finish();
                }
            }
        }
    }

    public void setFinishActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Colours the inner container rather than this layout, so the padded status-bar area takes
        // the colour too.
        mContent.setBackgroundColor(color);
    }

    public void setReturnListener(OnClickListener returnListener) {
        this.returnListener = returnListener;
    }

    public void addMenu(Menu menu) {
        if (menu != null) {
            // A Menu's view is added with wrap-content width and the container's full height.
            rightContain.addView(menu.getView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void addMenuView(View menu) {
        rightContain.addView(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCenterTitle(String title) {
        mCenterTitleTv.setText(title);
    }

    public void setTitleColor(int color) {
        mCenterTitleTv.setTextColor(color);
    }

    public void setWhiteReturnImg() {
        // Applies a white colour filter over the return icon.
        go_return.setColorFilter(Color.parseColor("#ffffff"));
    }

    public void setLeftTitleText(String title) {
        leftTitle.setText(title);
    }

}
