/*
 * Static helpers that build and show the app's popups: an image viewer, confirm and wait dialogs,
 * and a jump to the start-game screen. Most methods follow one pattern: create a Dialog with the
 * dim theme, set its layout, fill in text or an icon, wire the button clicks, then call show().
 * Nothing is kept between calls. User choices come back through ResultCallback.onResult, with 200
 * passed on confirm and 400 on the close icon of the start-game prompt. The two wait dialogs
 * return their Dialog so the caller can dismiss it when the work ends. Every method touches views,
 * so each must be called on the UI thread.
 */
package com.elriren.zone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.io.virtual.impl.LaunchContract;
import com.io.virtual.models.AppData;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.melrevan.base.utils.LaunchUtil;
import com.elriren.zone.db.GameDownloadBean;
import com.elriren.zone.ui.StartGameActivity;
import com.elriren.zone.utils.ResultCallback;
import com.elriren.zone.utils.XPopImageLoader;
import com.elriren.zone.view.StrokeTextView;

import welvizo.djw.com.R;

public class DialogUtil {


    /**
     * Opens a full-screen XPopup viewer anchored on the given ImageView. imageUri is passed
     * unchanged to XPopImageLoader, the placeholder gets a corner radius of 20, and the save
     * button is hidden.
     */
    public static void showBigImage(final ImageView imageView, Object imageUri) {

        Context context = imageView.getContext();
        if (context == null) return;

        new XPopup.Builder(imageView.getContext())
                .asImageViewer(imageView,
                        imageUri,
                        new XPopImageLoader() {})
                .setPlaceholderRadius(20)
                .isShowSaveButton(false)
                .show();
    }


    /**
     * Back and outside touches are both disabled, so the close button is the only way out. Closing
     * also finishes the host while it is alive, and the cast there requires context to be an
     * Activity.
     */
    public static void showFeedbackDialog(final Context context,String content) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_feedback_result);
        dialog.findViewById(R.id.tv_close).setOnClickListener(view -> {
            dialog.dismiss();
            if (ActivityUtils.isActivityAlive(context)){
                ((Activity)context).finish();
            }
        });
        // The id comes from the base module's R class, so the layout must contain a view with that
        // shared id or tv_content is null.
        TextView tv_content = dialog.findViewById(com.melrevan.base.R.id.tv_content);
        tv_content.setText(content);
        dialog.show();
    }

    /**
     * Delete confirmation. Cancel only closes. Confirm passes appData back with 200 and then
     * closes. Only outside touches are blocked, so the back key can still dismiss it without any
     * callback.
     */
    public static void showLocalCloneGameDelConfirmDialog(final Context context, final AppData appData,String content, final ResultCallback resultCallback) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.xumi_dialog_local_clone_game_del_confirm);
        StrokeTextView tv_content = dialog.findViewById(com.melrevan.base.R.id.tv_content);
        tv_content.setText(content);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(view -> {
            resultCallback.onResult(appData, 200);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Wait note showing the given text. Back can close it but outside touches cannot. The caller
     * owns the returned Dialog and must dismiss it when the work is done.
     */
    public static Dialog AddAppWaitDialog(final Context context, String info) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_add_app_wait);
        TextView title_info = dialog.findViewById(R.id.title_info);
        title_info.setText(info);
        dialog.show();
        return dialog;
    }

    /**
     * Same wait pattern for a launch. It shows the icon and name read from appData, so appData
     * must not be null.
     */
    public static Dialog showLaunchWaitDialog(final Context context, AppData appData) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_launch_wait2);
        RoundedImageView game_icon = dialog.findViewById(R.id.game_icon);
        TextView gameName = dialog.findViewById(R.id.tv_game_name);


        game_icon.setImageDrawable(appData.getIcon());
        gameName.setText(appData.getName());

        dialog.show();
        return dialog;
    }

    /**
     * Packs name, size, version, package name and user id into a Bundle under fixed string keys.
     * It then starts StartGameActivity through LaunchUtil with request code 291.
     */
    public static void showStartGame(Activity activity, AppData appData,
                                         LaunchContract.HomePresenter mPresenter) {


        ConvertUtils.drawable2Bytes(appData.getIcon());
        Bundle bundle = new Bundle();
        bundle.putString("gameName", appData.getName());
        bundle.putString("gameSize", appData.size);
        bundle.putString("gameVersion", appData.version);
        bundle.putString("packageName", appData.getPackageName());
        bundle.putInt("userId", appData.getUserId());

        LaunchUtil.start(
                activity,
                StartGameActivity.class,
                bundle,
                291);
    }

    /**
     * Prompt to open a game. The icon is loaded by Glide from the bean's URL when one is set;
     * otherwise it comes from the installed package, and it stays blank when neither exists. The
     * close icon reports 400 and the button labelled btnMsg reports 200, each with the bean.
     */
    public static void startGameConfirmLoadDialog(Activity activity, GameDownloadBean bean, String btnMsg, ResultCallback resultCallback) {

        PackageInfo packageInfo = null;
        // If the package is not installed, the exception is logged and packageInfo stays null, so
        // the else branch below leaves the icon empty.
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(bean.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final Dialog dialog = new Dialog(activity, R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_start_game_confirm);

        RoundedImageView game_icon = dialog.findViewById(R.id.game_icon);
        TextView gameName = dialog.findViewById(R.id.tv_game_name);

        if (!TextUtils.isEmpty(bean.getIcon())) {
            Glide.with(activity).load(bean.getIcon()).placeholder(R.mipmap.xumi_placeholder).into(game_icon);
        } else {
            if (packageInfo != null) {
                Drawable drawable = packageInfo.applicationInfo.loadIcon(activity.getPackageManager());
                game_icon.setImageDrawable(drawable);
            }
        }

        gameName.setText(bean.getName());
        dialog.findViewById(R.id.img_close).setOnClickListener(v -> {
            // The callback and the dismissal run only while the activity is alive. Otherwise the
            // tap does nothing and the dialog stays open.
            if (ActivityUtils.isActivityAlive(activity)) {
                resultCallback.onResult(bean, 400);
                dialog.dismiss();
            }
        });
        StrokeTextView tvOpenGame = dialog.findViewById(R.id.tv_open_game);
        tvOpenGame.setText(btnMsg);
        tvOpenGame.setOnClickListener(view -> {
            resultCallback.onResult(bean, 200);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Standard AlertDialog with two buttons. Both call the same okListener, which can tell them
     * apart by its which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public static void showMessageOKCancel(Activity context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("去开启", okListener)
                .setNegativeButton("取消", okListener)

                .create()
                .show();
    }

    /**
     * Agreement prompt. Declining exits the whole app through AppUtils.exitApp. Accepting reports
     * 200 with a placeholder Object when a callback is given. Cancelable is left at its default,
     * so back can still close it without either outcome.
     */
    public static void UserProtocalConfirmDialog(Activity activity,final ResultCallback resultCallback) {
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.user_protocal_confirm);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            AppUtils.exitApp();
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(view -> {

            if (resultCallback != null){
                resultCallback.onResult(new Object(), 200);
            }

            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 下载64位插件提示框
     */
    public static void show64BitPluginDownConfirmDialog(final Context context, final AppData appData, String content, final ResultCallback resultCallback) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.xumi_dialog_down_64bit_plugin_confirm);
        TextView tv_content = dialog.findViewById(com.melrevan.base.R.id.tv_content);
        tv_content.setText(content);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(view -> {
            resultCallback.onResult(appData, 200);
            dialog.dismiss();
        });

        // Gravity TOP makes lp.y an offset from the top of the screen. Example: on a 2400 px
        // screen, 2400*2/6 = 800 px down, horizontally centred.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity= Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        int screenHeight = ScreenUtils.getScreenHeight();
        lp.y=screenHeight*2/6;
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    /**
     * Reuses the delete-confirm layout. Here outside touches also close it, and confirm reports an
     * empty string with 200.
     */
    public static void showGoogleServiceConfirmDialog(final Context context,String content, final ResultCallback resultCallback) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.xumi_dialog_local_clone_game_del_confirm);
        StrokeTextView tv_content = dialog.findViewById(com.melrevan.base.R.id.tv_content);
        tv_content.setText(content);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(view -> {
            resultCallback.onResult("", 200);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Same two-button pattern on the simple title layout, with the same empty-string result on
     * confirm.
     */
    public static void showCustomTitleDialog(final Context context,String content, final ResultCallback resultCallback) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.xumi_dialog_simple_title);
        StrokeTextView tv_content = dialog.findViewById(com.melrevan.base.R.id.tv_content);
        tv_content.setText(content);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(view -> {
            resultCallback.onResult("", 200);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Tip dialog built on the feedback layout with its button relabelled. The callback hangs on
     * dismissal, so it fires with 200 however the dialog closes: by the button, by back or by an
     * outside touch.
     */
    public static void showPermissionTipDialog(final Context context, String title, final ResultCallback resultCallback) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_feedback_result);
        TextView tvClose = dialog.findViewById(R.id.tv_close);
        tvClose.setText("确定");
        dialog.findViewById(R.id.tv_close).setOnClickListener(view -> {
            dialog.dismiss();
        });
        TextView tv_content = dialog.findViewById(com.melrevan.base.R.id.tv_content);
        tv_content.setText(title);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                resultCallback.onResult("", 200);
            }
        });
        dialog.show();
    }

}
