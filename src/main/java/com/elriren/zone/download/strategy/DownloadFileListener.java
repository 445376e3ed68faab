/*
 * Callbacks for a file download: start, progress with the amount read and the total length,
 * completion with the saved path, pause, and error with a code and a message.
 */
package com.elriren.zone.download.strategy;

import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.db.GameDownloadBean;

/**
 * 文件下载监听
 *
 */
public interface DownloadFileListener {
    void onStart();
    void onDownloading(GameDownloadBean gameDownloadBean, long readLength, long countLength);
    void onComplete(BaseDownloadBean bean, String path);
    void onPause();
    void onError(int code, String msg);
}
