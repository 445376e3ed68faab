/*
 * Base activity that pushes a title bar below the status bar by enlarging its top padding.
 */
package com.elriren.zone;

import android.widget.FrameLayout;

import com.melrevan.base.view.AbsActivity;
import com.elriren.zone.utils.AppUtils;

public abstract class BaseLogicActivity extends AbsActivity {

    /**
     * 标题栏顶部加上状态栏高度，避免内容被状态栏遮挡
     */
    public void setTitleBarPadding(FrameLayout titleBar) {
        // Adds to the current top padding, so calling this twice on the same bar adds the status
        // bar height twice.
        titleBar.setPadding(titleBar.getPaddingLeft(),
                titleBar.getPaddingTop() + AppUtils.getStatusBarHeight(this),
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
