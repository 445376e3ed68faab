/*
 * Sets up a resumable download. download() skips a URL already in downCalls, asks the server for
 * the length, works out the local file and how much of it exists, and passes the resulting
 * DownloadInfo to a DownloadSubscribe. The observer receives the events on the main thread.
 */
package com.melrevan.base.okhttp.download;

import com.blankj.utilcode.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file into getParentFile() under the last path segment of its URL, going on from
 * the bytes already saved there. One URL downloads at most once at a time.
 */
public class DownloadManager {

    private static volatile DownloadManager sInstance;

    private final Map<String, DownloadSubscribe> downCalls = new ConcurrentHashMap<>();

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads.
     */
    public static DownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager();
                }
            }
        }
        return sInstance;
    }

    private DownloadManager() {
    }

    public void download(String url, DownLoadObserver downLoadObserver) {
        // A URL already in downCalls is filtered out, so the observer gets only onComplete and no
        // progress. An IOException from createDownInfo reaches the observer's onError.
        Observable.just(url)
                .filter(s -> !downCalls.containsKey(s))
                .map(this::createDownInfo)
                .flatMap(info -> Observable.create(new DownloadSubscribe(info)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downLoadObserver);
    }

    private DownloadInfo createDownInfo(String url) throws IOException {
        DownloadInfo info = new DownloadInfo(url);
        // This is a blocking request, which is why the chain subscribes on the io scheduler.
        info.setTotal(getContentLength(url));
        String fileName = getDownLoadFileName(url);
        File file = new File(getParentFile(), fileName);
        // With total 1000 and 400 bytes on disk, the download resumes at 400. With total -1, any
        // existing file counts as longer and is deleted.
        long progress = file.exists() ? file.length() : 0;
        // A saved file longer than the one served is not a part of it: start again.
        if (progress > info.getTotal()) {
            file.delete();
            progress = 0;
        }
        info.setProgress(progress);
        info.setFileName(fileName);
        info.setFilePath(file.getAbsolutePath());
        return info;
    }

    private long getContentLength(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = getClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                // contentLength is -1 when the response states no length. A failed status also
                // ends in -1 below, after try-with-resources has closed the response.
                return response.body().contentLength();
            }
        }
        return -1;
    }

    public File getParentFile() {
        File parentFile = new File(Utils.getApp().getCacheDir(), "apk");
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return parentFile;
    }

    public String getDownLoadFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public OkHttpClient getClient() {
        return OkHttpUtils.getInstance().getOkHttpClient();
    }

    /**
     * Returns the live map, not a copy; an entry in it makes download() skip that URL.
     */
    public Map<String, DownloadSubscribe> getDownCalls() {
        return downCalls;
    }
}
