/*
 * Receives events from DownloadHeadInfoTask: start, byte progress, speed, ErrorCode errors and
 * completion with the APK path; it also declares pause and parse-step callbacks.
 */
package com.elriren.zone.download.strategy;

import com.elriren.zone.db.BaseDownloadBean;

public interface DownloadMonitor {

    void onStart();

    void onDownloading(BaseDownloadBean bean, long progress, long max);

    void onDownSpeed(long bytePerSecond);

    void onParseSetp(String str);

    void onPause();

    void onError(int code, String msg);

    void onComplete(BaseDownloadBean bean, String apkPath);
}
