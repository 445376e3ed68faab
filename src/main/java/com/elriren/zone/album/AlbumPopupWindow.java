/*
 * Full-screen popup that shows a given content view, takes focus and closes on outside touches.
 */
package com.elriren.zone.album;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 相册列表弹窗，内容为photo_album_show_popup_window（相册列表album_lv，下方popup_bottom_iv点击关闭）
 */
public class AlbumPopupWindow extends PopupWindow {

    public AlbumPopupWindow(Activity activity, View contentView) {
        // The true argument makes the popup focusable, so it receives key events such as back.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setOutsideTouchable(true);
        // A non-null background lets outside touches dismiss the popup on older platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
