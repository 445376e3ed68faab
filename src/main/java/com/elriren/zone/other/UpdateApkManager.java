/*
 * Checks the server for a newer APK by sending the app channel, the local version code and
 * platform 2, with the first two read from BaseParams when the manager is built. If the reply's
 * version code equals the local one, any APK already downloaded from the reply's URL is deleted.
 * Otherwise an UpdateApkDialog is filled with the reply and shown. A no-data reply shows a
 * "already the latest version" toast only when isShowTip is true.
 */
package com.elriren.zone.other;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.hjq.toast.ToastUtils;
import com.melrevan.base.okhttp.download.DownloadManager;
import com.elriren.zone.ServiceInterface;
import com.elriren.zone.bean.UpdateBean;
import com.elriren.zone.dialog.UpdateApkDialog;
import com.elriren.zone.http.TCallback;
import com.elriren.zone.utils.OkhttpRequestUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateApkManager {

    private Context mContext;

    //渠道
    private String channel;
    private String versionCode;

    public UpdateApkManager(Context context) {
        this.mContext=context;
        channel=BaseParams.APP_CHANNEL;
        // Stored as a String because it is sent as a parameter and compared with the version code
        // from the reply.
        versionCode=String.valueOf(BaseParams.APP_CODE);
    }

    public void checkoutUpdate(boolean isShowTip) {
        Map<String,Object> params=new HashMap<>();
        params.put("agent",channel);
        params.put("version_code",versionCode);
        params.put("platform",2);

        OkhttpRequestUtil.get(mContext, ServiceInterface.updateApk, params, new TCallback<UpdateBean>(mContext, UpdateBean.class) {
            @Override
            public void onSuccess(UpdateBean response, int id) {
                if (versionCode.equals(response.getVersionCode())) {
                    // The file path is rebuilt from DownloadManager's parent folder and the file
                    // name it derives from the URL, so this points at the same file a download of
                    // that URL would produce.
                    File downLoadFile = new File(DownloadManager.getInstance().getParentFile(), DownloadManager.getInstance().getDownLoadFileName(response.getUrl()));
                    if (downLoadFile.exists()) {
                        FileUtils.delete(downLoadFile);
                    }
                } else {
                    UpdateApkDialog dialog=new UpdateApkDialog(mContext);
                    dialog.setData(response);
                    dialog.show();
                }
            }

            @Override
            public void onFaild(int code, String errorMsg) {

            }

            @Override
            public void onNoData(int code, String errorMsg) {
                if(isShowTip){
                    ToastUtils.show("当前为最新版本");
                }
            }
        });

    }

}
