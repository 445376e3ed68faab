package com.melrevan.base.okhttp.download;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the progress of a download on the main thread; mDownloadInfo holds the latest state.
 */
public abstract class DownLoadObserver implements Observer<DownloadInfo> {

    protected DownloadInfo mDownloadInfo;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
