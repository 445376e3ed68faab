/*
 * Shows an update prompt for a new app version, downloads the package through the shared
 * DownloadManager with a progress readout, then hands the file to the system installer. setData
 * must run before either button is tapped, because both the close path and the start path read the
 * URL from mUpdateBean. A force value of 0 hides the close button and, once the installer is
 * launched, brings the start button back so the download can be run again. Any other force value
 * dismisses the dialog when the download completes.
 */
package com.elriren.zone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.hjq.toast.ToastUtils;
import com.melrevan.base.okhttp.download.DownLoadObserver;
import com.melrevan.base.okhttp.download.DownloadInfo;
import com.melrevan.base.okhttp.download.DownloadManager;
import com.melrevan.base.okhttp.download.DownloadSubscribe;
import com.melrevan.base.utils.SizeUtil;
import com.elriren.zone.bean.UpdateBean;
import com.elriren.zone.view.StrokeTextView;

import java.io.File;
import java.util.Locale;

import welvizo.djw.com.R;

/**
 * @Description: apk更新对话框
 */
public class UpdateApkDialog extends Dialog {
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_update_txt)
    StrokeTextView tvUpdateTxt;
    @BindView(com.melrevan.base.R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(com.melrevan.base.R.id.tv_content)
    TextView tvContent;
	@BindView(R.id.progress_group)
	Group progressGroup;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_progress)
    StrokeTextView tvProgress;
    @BindView(R.id.tv_start_update)
    StrokeTextView tvStartUpdate;
    private UpdateBean mUpdateBean;
    private DownLoadObserver mDownLoadObserver;

    /**
     * Back presses and outside taps are both disabled, so the dialog closes only through the close
     * button or the completion path. Binding runs after setContentView because the bound views are
     * looked up in that layout.
     */
    public UpdateApkDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme_dim);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_update_apk);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_close, R.id.tv_start_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Closing stops a running download at its next chunk; the bytes so far stay for a
                // later resume.
                DownloadSubscribe subscribe = DownloadManager.getInstance().getDownCalls().get(mUpdateBean.getUrl());
                if (subscribe != null) subscribe.setCancel(true);
                dismiss();
                break;
            case R.id.tv_start_update:
                // INVISIBLE rather than GONE keeps the button's space in the layout while the
                // progress group shows.
                tvStartUpdate.setVisibility(View.INVISIBLE);
                progressGroup.setVisibility(View.VISIBLE);
                startDownLoad();
                break;
        }
    }

    private void startDownLoad() {
		DownloadManager.getInstance().download(mUpdateBean.getUrl(), mDownLoadObserver = new DownLoadObserver() {
			@Override
			public void onNext(DownloadInfo downloadInfo) {
				super.onNext(downloadInfo);
				// The cast to float comes before the division so the ratio is not truncated to 0:
				// progress 512 of total 2048 gives 0.25 × 100 = 25.0, shown as "25.0%".
				float percent = (float) downloadInfo.getProgress() / downloadInfo.getTotal() * 100;
				String fmt = String.format(Locale.getDefault(), "%.1f", percent);

				tvProgress.setText(fmt + "%");
				progressBar.setMax((int) downloadInfo.getTotal());
				progressBar.setProgress((int) downloadInfo.getProgress());
			}

			@Override
			public void onComplete() {
				// closed by the user: nothing to install
				if (!isShowing()) return;
				// With a nonzero force the dialog is dismissed before the installer opens. With
				// force 0 it stays up, and install() restores the start button.
				if (mUpdateBean != null && mUpdateBean.getForce() != 0) {
					dismiss();
				}

				File file = new File(mDownloadInfo.getFilePath());
				install(file);
			}
		});
	}

    /**
     * 设置数据
     */
    public void setData(UpdateBean updateBean) {
        this.mUpdateBean = updateBean;
        tvTitle.setText("\u53d1\u73b0\u65b0\u7248\u672cV" + updateBean.getVersionName());
        tvContent.setText(updateBean.getUpdateInfo());
        if (mUpdateBean != null && mUpdateBean.getForce() == 0) {
			ivClose.setVisibility(View.GONE);
		}
    }

    /** 安装新版本应用 */
	private void install(File file) {
		// Shows a toast and returns when the downloaded file is not on disk.
		if (file != null && !file.exists()) {
            ToastUtils.show("\u6587\u4ef6\u4e0d\u5b58\u5728");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = getContext().getPackageName() + ".fileProvider";
            Uri uri = FileProvider.getUriForFile(getContext(), authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        getContext().startActivity(intent);
		//如果强制升级
		if (mUpdateBean != null && mUpdateBean.getForce() == 0) {
			tvStartUpdate.setVisibility(View.VISIBLE);
			progressGroup.setVisibility(View.GONE);
		}
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 设置宽度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is the screen width less dp2px(100), and height fits the content. Setting it in
        // onStart applies it each time the dialog is shown.
        params.width = ScreenUtils.getScreenWidth() - SizeUtil.dp2px(100);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

}
