/*
 * Callback contract for a download's lifecycle: start, progress against a maximum, speed in bytes
 * per second, pause, error, and completion with an APK path.
 */
package com.elriren.zone.download.strategy;

import com.elriren.zone.db.BaseDownloadBean;

public interface DownloadListenerNotify {
    void onComplete(BaseDownloadBean bean, String apkPath);   //完成回调

    void onError(int errorCode, String msg);      //错误回调

    void onPause();

    void onDownloading(BaseDownloadBean bean, long progress, long max);    //下载进度

    void onDownSpeed(long bytePerSecond);       //下载速度   每秒下载多少字节

    void onStart();
}
