/*
 * Dialog fragment that covers the whole screen with the activity_start_game layout. It declares
 * bindings for the game details, two check boxes, a device count and a start control. Its
 * overrides give the base AbsDialogFragment a theme, a layout id and window settings.
 * onViewCreated adds nothing beyond the base class, so the bound fields hold views but no
 * behaviour is attached to them in this class.
 */
package com.elriren.zone.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.melrevan.base.view.AbsDialogFragment;

import welvizo.djw.com.R;

public class StartGameDialog extends AbsDialogFragment {
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.iv_game_icon)
    RoundedImageView ivGameIcon;
    @BindView(R.id.tv_game_name)
    TextView tvGameName;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.check_no_net)
    AppCompatCheckBox checkNoNet;
    @BindView(R.id.check_game_translate)
    AppCompatCheckBox checkGameTranslate;
    @BindView(R.id.iv_fresh)
    ImageView ivFresh;
    @BindView(R.id.tv_device_num)
    TextView tvDeviceNum;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.iv_more)
    ImageView ivMore;


    @Override
    protected int getDialogStyle() {
        // The theme comes from the base module's resources, not this module's R.
        return com.melrevan.base.R.style.CustomAppTheme;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_game;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        // MATCH_PARENT in both directions, plus gravity on all four edges, makes the window fill
        // the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP | Gravity.LEFT | Gravity.RIGHT | Gravity.BOTTOM;
        window.setAttributes(params);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
