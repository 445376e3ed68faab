/*
 * Modal dialog that downloads one plugin package, shows its progress and installs the file when
 * the download finishes. The constructor binds the views, registers the dialog as a listener with
 * FeDownloadManager, queues the task and shows the dialog. onComplete and onDownloading act only
 * on events for this package and update the views, posting percent text and retry visibility
 * through Platform. On dismissal the dialog unregisters itself and registers the listenerNotify
 * that was handed in, so the caller's listener is attached only after this dialog closes.
 */
package com.elriren.zone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elriren.zone.bean.Black64PluginBean;
import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.download.ProgressUtil;
import com.elriren.zone.download.strategy.DownloadListenerNotify;
import com.elriren.zone.download.strategy.FeDownloadManager;
import com.elriren.zone.utils.StringFormat;
import com.zhy.http.okhttp.utils.Platform;

import welvizo.djw.com.R;

public class PluginDownloadDialog extends Dialog implements DownloadListenerNotify {

    @BindView(R.id.game_icon)
    RoundedImageView gameIcon;
    @BindView(R.id.load_progressbar)
    ProgressBar loadProgressbar;
    @BindView(R.id.tv_game_name)
    TextView tvGameName;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.tv_rest_download)
    TextView tvRestDownload;
    @BindView(R.id.img_close)
    ImageView imgClose;
    /**
     * Package name that onComplete and onDownloading match events against; they ignore other
     * packages.
     */
    private String mPkgName;


    public PluginDownloadDialog(@NonNull Context context, Black64PluginBean pluginBean,
                                DownloadListenerNotify listenerNotify,String pluginName) {
        super(context, R.style.DialogTheme_dim);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_plugin_load_progress);
        // Must come after setContentView, because binding looks the views up in the window content
        // just set.
        ButterKnife.bind(this);
        tvGameName.setText(pluginName);

        mPkgName = pluginBean.getPkg_name();
        // The retry text queues this same bean again, so a retry uses the same URL and package.
        BaseDownloadBean baseDownloadBean = new BaseDownloadBean(pluginBean.getPlugin_url(), pluginBean.getPkg_name(), "sys_plugin");
        FeDownloadManager.with().addListenerNotify(this);
        FeDownloadManager.with().addFileTask(baseDownloadBean);

        imgClose.setOnClickListener(view -> {
            dismiss();
        });

        tvRestDownload.setOnClickListener(view -> {
            FeDownloadManager.with().addFileTask(baseDownloadBean);
        });

        // Places the window horizontally centred, two fifths of the screen height from the top.
        // Example: on a 2000 px screen, lp.y = 2000*2/5 = 800.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        int screenHeight = ScreenUtils.getScreenHeight();
        lp.y = screenHeight * 2 / 5;
        getWindow().setAttributes(lp);
        show();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                FeDownloadManager.with().removeListenerNotify(PluginDownloadDialog.this);
                FeDownloadManager.with().addListenerNotify(listenerNotify);
            }
        });
    }


    @Override
    public void onComplete(BaseDownloadBean baseBean, String filePath) {
        // Installs only the file for mPkgName. dismiss() then runs the listener swap set up in the
        // constructor.
        if (baseBean.getPackageName().equals(mPkgName)) {
            AppUtils.installApp(filePath);
            dismiss();
        }
    }

    @Override
    public void onPause() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        Platform.get().execute(runnable);
    }

    /**
     * Any error event shows the retry text, whatever its package; onStart hides it again.
     */
    @Override
    public void onError(int code, String error) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                tvRestDownload.setVisibility(View.VISIBLE);
            }
        };
        Platform.get().execute(runnable);
    }

    @Override
    public void onStart() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                tvRestDownload.setVisibility(View.GONE);
            }
        };
        Platform.get().execute(runnable);

    }

    @Override
    public void onDownloading(BaseDownloadBean baseDownloadBean, long curSize, long totalSize) {
        String pkg = baseDownloadBean.getPackageName();
        if (pkg.equals(mPkgName)) {
            // ProgressUtil sets the bar directly, while the percent text is posted through
            // Platform.
            ProgressUtil.calcProgressToViewAndMark(loadProgressbar, curSize, totalSize);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    String percent = StringFormat.createfloatString_1(curSize, totalSize);
                    tvPercent.setText(percent);
                }
            };
            Platform.get().execute(runnable);
        }

    }

    @Override
    public void onDownSpeed(long bytePerSecond) {

    }
}
