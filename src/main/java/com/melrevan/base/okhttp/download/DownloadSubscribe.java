package com.melrevan.base.okhttp.download;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Emits the same DownloadInfo object again and again as bytes arrive. It resumes from the stored
 * progress and appends to a file under the manager's parent directory, or writes the file anew
 * when the server sends all of it.
 */
public class DownloadSubscribe implements ObservableOnSubscribe<DownloadInfo> {
    // 需要下载的任务
    private DownloadInfo mDownloadInfo;
    private volatile boolean isCancel;

    public DownloadSubscribe(DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    @Override
    public void subscribe(ObservableEmitter<DownloadInfo> e) throws Exception {
        String url = mDownloadInfo.getUrl();
        long downloadLength = mDownloadInfo.getProgress();//已经下载好的长度
        long contentLength = mDownloadInfo.getTotal();//文件的总长度
        //已下载完成
        if (downloadLength >= contentLength) {
            e.onNext(mDownloadInfo);
            e.onComplete();
            return;
        }
        //初始进度信息
        e.onNext(mDownloadInfo);
        //发起请求
        Request request = new Request.Builder()
                .addHeader("RANGE", "bytes=" + downloadLength + "-" + contentLength)
                .url(url)
                .build();

        Call call = DownloadManager.getInstance().getClient().newCall(request);
        // Registered under its URL so setCancel can reach this subscriber while the call runs. It
        // is removed once the call and the read loop end, whether by end of stream, cancel or error.
        DownloadManager.getInstance().getDownCalls().put(url, this);
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try {
            Response response = call.execute();

            File file = new File(DownloadManager.getInstance().getParentFile(), mDownloadInfo.getFileName());

            is = response.body().byteStream();
            if (!response.isSuccessful()) {
                throw new IOException("download failed, response code " + response.code());
            }
            // A 206 answer is the range asked for: append mode puts its bytes after those already
            // saved, which matches the range start taken from progress. A 200 answer is the whole
            // file and replaces them.
            if (response.code() != 206) {
                downloadLength = 0;
            }
            fileOutputStream = new FileOutputStream(file, response.code() == 206);
            byte[] buffer = new byte[2048];//缓冲数组2kB
            int len;
            long lastLength = 0;
            while ((len = is.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                downloadLength += len;

                // Progress is pushed only after more than 1000 bytes since the last push.
                // lastLength starts at 0, so on resume the first read always reports; for example,
                // 5000 + 2048 = 7048 > 1000.
                if (downloadLength - lastLength > 1000) {
                    lastLength = downloadLength;
                    //更新进度
                    mDownloadInfo.setProgress(downloadLength);
                    e.onNext(mDownloadInfo);
                }

                // Checked after each chunk is written. A cancel keeps the bytes so far, and the
                // stream still ends with onComplete.
                if (isCancel) {
                    break;
                }
            }

            // The bytes since the last push are stored too, however few.
            if (downloadLength != lastLength) {
                mDownloadInfo.setProgress(downloadLength);
                e.onNext(mDownloadInfo);
            }

            fileOutputStream.flush();
        } finally {
            DownloadManager.getInstance().getDownCalls().remove(url);
            //关闭IO流
            if(is != null) {
                is.close();
            }
            if(fileOutputStream != null) {
                fileOutputStream.close();
            }
        }

        e.onComplete();

    }

    /**
     * Takes effect at the next chunk boundary of the read loop.
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
