/*
 * Runs the settings screen. It shows the app version, whether a Google environment exists, and
 * rows that open the protocol, privacy and feedback pages. initEvent sends a silent update query.
 * If the server reports a version code different from the current one, onSuccess stores the result
 * in updateBean and sets isUpdate, and the check-update row then opens UpdateApkDialog instead of
 * showing the "latest version" toast. If the codes match, any file already downloaded for that
 * update URL is deleted. The Google state is read first from preferences and later set from the
 * result returned by GoogleServiceActivity.
 */
package com.elriren.zone;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.hjq.toast.ToastUtils;
import com.melrevan.base.bean.ActivityResult;
import com.melrevan.base.okhttp.download.DownloadManager;
import com.melrevan.base.utils.LaunchUtil;
import com.melrevan.base.utils.RxLifecycle;
import com.melrevan.base.utils.RxResult;
import com.elriren.zone.bean.UpdateBean;
import com.elriren.zone.dialog.UpdateApkDialog;
import com.elriren.zone.http.TCallback;
import com.elriren.zone.other.BaseParams;
import com.elriren.zone.ui.GoogleServiceActivity;
import com.elriren.zone.utils.OkhttpRequestUtil;
import com.elriren.zone.utils.SpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import welvizo.djw.com.R;

public class XuMiSettingActivity extends BaseLogicActivity {
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_menu_item)
    TextView tvMenuItem;
    @BindView(R.id.title_bar)
    FrameLayout titleBar;
    @BindView(R.id.user_protocol_ly)
    RelativeLayout userProtocolLy;
    @BindView(R.id.privacy_policy_ly)
    RelativeLayout privacyPolicyLy;
    @BindView(R.id.advice_feedback_ly)
    RelativeLayout adviceFeedbackLy;
    @BindView(R.id.check_update_ly)
    RelativeLayout checkUpdateLy;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;

    @BindView(R.id.google_state_tv)
    TextView googleStateTv;
    @BindView(R.id.google_service_rl)
    RelativeLayout googleServiceRl;

    /**
     * Set only together with isUpdate = true. Both keep their defaults until onSuccess sees a
     * differing version.
     */
    private UpdateBean updateBean;
    private boolean isUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xu_mi_setting;
    }

    @Override
    protected void initEvent() {
        setTitleBarPadding(titleBar);

        title.setText("设置");
        tvMenuItem.setVisibility(View.GONE);
        tvAppVersion.setText("v" + BaseParams.APP_CODENAME);

        checkoutUpdate(false);

        initGoogleServiceState();
    }

    private void initGoogleServiceState(){
        // A missing key counts as false, so the label reads not created.
        boolean hasInstallGoogleService = SpUtil.getInstance().getBooleanValue("hasInstallGoogleService",false);
        if(hasInstallGoogleService){
            googleStateTv.setText("已创建谷歌环境");
        }else{
            googleStateTv.setText("未创建谷歌环境");
        }
    }

    @OnClick({R.id.img_return, R.id.user_protocol_ly, R.id.privacy_policy_ly, R.id.advice_feedback_ly, R.id.check_update_ly,R.id.google_service_rl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.user_protocol_ly:
                Bundle bundle_user = new Bundle();
                bundle_user.putInt("type", FunctionActivity.PROTOCOL);
                LaunchUtil.start(mActivity, FunctionActivity.class, bundle_user);
                break;
            case R.id.privacy_policy_ly:
                Bundle bundle_privacy = new Bundle();
                bundle_privacy.putInt("type", FunctionActivity.PRIVACY_PROTOCOL);
                LaunchUtil.start(mActivity, FunctionActivity.class, bundle_privacy);
                break;
            case R.id.advice_feedback_ly:
                Bundle bundle_feedback = new Bundle();
                bundle_feedback.putInt("type", FunctionActivity.FEEDBACK);
                LaunchUtil.start(mActivity, FunctionActivity.class, bundle_feedback);
                break;
            case R.id.check_update_ly:
                // isUpdate is also false while the request is pending or after onFaild or
                // onNoData, which leave it untouched, so the toast appears in those cases too.
                if (isUpdate) {
                    UpdateApkDialog updateApkDialog = new UpdateApkDialog(mContext);
                    updateApkDialog.setData(updateBean);
                    updateApkDialog.show();
                } else {
                    ToastUtils.show("当前为最新版本");
                }
                break;
            case R.id.google_service_rl:
                // Launches GoogleServiceActivity and receives its result through RxResult. The
                // subscription is tied to this activity through RxLifecycle.bind.
                RxResult.start(getSupportFragmentManager(),GoogleServiceActivity.class)
                        .as(RxLifecycle.bind((AppCompatActivity) mActivity))
                        .subscribe((ActivityResult activityResult) -> {
                            if(activityResult != null){
                                // Only result code 291 shows the created label; any other code
                                // shows not created. The preference is not re-read here.
                                googleStateTv.setText(activityResult.resultCode == 291 ? "已创建谷歌环境" : "未创建谷歌环境");
                            }
                        });
                break;
        }
    }

    public void checkoutUpdate(boolean isShow) {
        // The request carries the channel, the current version code and platform 2.
        Map<String, Object> map = new HashMap<>();
        map.put("agent", BaseParams.APP_CHANNEL);
        map.put("version_code", BaseParams.APP_CODE);
        map.put("platform", 2);
        OkhttpRequestUtil.get(mContext, ServiceInterface.updateApk, map,new TCallback<UpdateBean>(mContext, UpdateBean.class) {
            @Override
            public void onFaild(int code, String message) {

            }

            @Override
            public void onNoData(int code, String message) {

            }

            @Override
            public void onSuccess(UpdateBean t,int id) {
                // The codes are compared as strings, so any difference counts as an update, not
                // only a higher number. For example, APP_CODE 12 against "12" matches, while "13"
                // or "11" leads to the else branch.
                if (String.valueOf(BaseParams.APP_CODE).equals(t.getVersionCode())) {
                    // The path is the DownloadManager parent folder plus the file name
                    // DownloadManager derives from the update URL.
                    File downloadFile = new File(DownloadManager.getInstance().getParentFile(), DownloadManager.getInstance().getDownLoadFileName(t.getUrl()));
                    if (downloadFile.exists()) {
                        FileUtils.delete(downloadFile);
                    }
                } else {
                    updateBean = t;
                    tvAppVersion.setText("有新版本v" + t.getVersionName());
                    isUpdate = true;
                }
            }
        });
    }
}
