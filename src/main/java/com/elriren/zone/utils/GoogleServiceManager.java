/*
 * Downloads a list of packages one at a time and installs them into the virtual environment,
 * reporting progress as a percentage of their combined size. downloadServiceFile queues entries in
 * state -1 or 3, fetches each file's length off the main thread, sums the lengths and starts the
 * first download. Each completed file goes to GooglePluginPreInstallAssist for install, and its
 * callbacks call reTryDown to move on or retry. The queue, progress counters and current entry
 * live in the singleton, and initVar resets them for each batch.
 */
package com.elriren.zone.utils;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileUtils;
import com.io.virtual.models.PackageAppData;
import com.io.virtual.repo.PackageAppDataStorage;
import com.melrevan.base.utils.RxLifecycle;
import com.elriren.zone.bean.GoogleInfoBean;
import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.download.strategy.DownRequest;
import com.elriren.zone.download.strategy.DownResponse;
import com.elriren.zone.download.strategy.DownloadListenerNotify;
import com.elriren.zone.download.strategy.FeDownloadManager;
import com.elriren.zone.download.strategy.IHttp;
import com.elriren.zone.download.strategy.OkHttpImp;
import com.elriren.zone.download.strategy.StatusUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import top.drararen.blackbox.BEnvironment;
import top.drararen.blackbox.BlackBoxCore;

public class GoogleServiceManager {
    private static GoogleServiceManager sGoogleServiceManager = null;
    protected IHttp iHttp;
    /**
     * FIFO of entries still to download; reTryDown polls the next one when the current entry
     * finishes.
     */
    private Queue<GoogleInfoBean> mGoogleInfoBeans;
    /**
     * Sum of the reported lengths of all queued files, used as the denominator for percent.
     */
    private long fileTotalLength;
    /**
     * Size of the most recently completed file, kept so that a retry can take it back out of
     * currentLength.
     */
    private long lastFileLength;
    /**
     * Bytes of files already completed in this batch, added to the running download's bytes to get
     * overall progress.
     */
    private long currentLength;
    private float lastPercent;
    private float percent;
    private Activity mActivity;
    private GoogleInfoBean mGoogleInfoBean;
    /**
     * Set by the listener's onStart. Cleared on pause, error, end of queue and uninstall, and by
     * the assist on failure.
     */
    private boolean isDownloading;
    private GoogleServiceDownLoadListener mGoogleServiceDownLoadListener;




    public void setGoogleServiceDownLoadListener(GoogleServiceDownLoadListener googleServiceDownLoadListener){
        mGoogleServiceDownLoadListener = googleServiceDownLoadListener;
    }

    public static GoogleServiceManager get() {
        if (sGoogleServiceManager == null) {
            synchronized (GoogleServiceManager.class) {
                if (sGoogleServiceManager == null) {
                    sGoogleServiceManager = new GoogleServiceManager();
                }
            }
        }
        return sGoogleServiceManager;
    }

    public GoogleServiceManager() {
        iHttp = OkHttpImp.getOkHttpImp();
    }

    public void downloadServiceFile(Activity activity, List<GoogleInfoBean> datas) {
        initVar();
        DownRequest.Builder builder = new DownRequest.Builder();
        for (int i = 0; i < datas.size(); i++) {
            GoogleInfoBean googleInfoBean = datas.get(i);
            // Only entries in state -1 or 3 are queued; the loop below applies the same test, so
            // the summed lengths match the queue.
            if (googleInfoBean.getState() == -1 || googleInfoBean.getState() == 3) {
                mGoogleInfoBeans.offer(googleInfoBean);
            }
        }
        // The builder is shared across iterations, and each pass sets its URL before build().
        Observable.create(emitter -> {
            //获取文件大小 okhttp同步方法回去文件大小，所以不能在主线程执行会引起 app Application Not Responding (ANR)
            for (int i = 0; i < datas.size(); i++) {
                GoogleInfoBean googleInfoBean = datas.get(i);
                if (googleInfoBean.getState() == -1 || googleInfoBean.getState() == 3) {
                    //长度获取
                    builder.setUrl(googleInfoBean.getApk_pack_url());
                    DownRequest request = builder.build();
                    DownResponse response = null;
                    try {
                        response = iHttp.get(request);
                        long dataLength = response.contentLength();
                        emitter.onNext(dataLength);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A size left out would leave the total short: the install fails instead.
                        throw e;
                    }
                }
            }
            // Completing lets toList emit all lengths as one list. An IOException thrown above
            // ends the stream in the error handler instead, so no download starts.
            emitter.onComplete();
        }).toList()
                .toObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycle.bind((AppCompatActivity) activity))
                .subscribe(
                        lsData -> {
                            // Lengths are summed on the main thread before the first download.
                            // With an empty queue, no download begins and none of the listener's
                            // callbacks fire.
                            for (Object ob : lsData) {
                                long value = (long) ob;
                                fileTotalLength += value;
                            }
                            //下载
                            if (mGoogleInfoBeans.size() > 0)
                                downFile(mGoogleInfoBeans.poll(), activity);
                        },
                        err -> {
                            if (mGoogleServiceDownLoadListener != null){
                                mGoogleServiceDownLoadListener.onFaile();
                            }
                        }
                );
    }

    /**
     * Runs at the start of every batch and drops any entries left in the previous queue.
     */
    private void initVar() {
        mGoogleInfoBeans = new LinkedList<GoogleInfoBean>();
        fileTotalLength = 0;
        currentLength = 0;
        lastFileLength = 0;
        lastPercent = 0;
        percent = 0;
    }


    /**
     * Clears the old download record and the package's data in the virtual environment before
     * queuing the new file, so the install starts from nothing. The entry's retry count is copied
     * onto the download bean, which lets the assist enforce its one-retry rule.
     */
    public void downFile(GoogleInfoBean bean, Activity activity) {
        mActivity = activity;
        mGoogleInfoBean = bean;
        StatusUtil.dealDownloadSql(mGoogleInfoBean.getApkPackName());
        BlackBoxCore.get().updatePackageData(bean.getApkPackName(),0);
        PackageAppDataStorage.get().removeAppData(bean.getApkPackName());
        BaseDownloadBean fileDownloadBean = new BaseDownloadBean(bean.getApk_pack_url(), bean.getApkPackName(), "apk_file");
        fileDownloadBean.setVersionCode(bean.getApkPackVersion());
        fileDownloadBean.setReTryCount(mGoogleInfoBean.getReRetryCount());
        FeDownloadManager.with().addListenerNotify(mDownloadListenerNotify);
        FeDownloadManager.with().addFileTask(fileDownloadBean);

    }


    /**
     * Each entry goes through three steps: its download record is dropped, its installed app is
     * deleted through a presenter-backed assist, and its package directory is removed. The method
     * ends by clearing the downloading flag.
     */
    public void unInstallService(Activity activity, List<GoogleInfoBean> datas) {
        GooglePluginPreInstallAssist pluginPreInstallAssist = new GooglePluginPreInstallAssist(activity, null);
        for (GoogleInfoBean data : datas) {
            //第一步 删除任务跟文件
            StatusUtil.dealDownloadSql(data.getApkPackName());
            //第2步 删除插件
            PackageAppData packageAppData = PackageAppDataStorage.get().acquire(data.getApkPackName());
            if (packageAppData != null) {
                pluginPreInstallAssist.delApp(packageAppData);
            }


            //第3步 删除数据
            File packageRes = BEnvironment.getAppDir(data.getApkPackName());
            String filePath = packageRes.getAbsolutePath();
            FileUtils.delete(filePath);

        }
        isDownloading = false;
    }


    /**
     * One listener serves the whole batch. It removes itself on completion or error, and each
     * downFile call adds it again.
     */
    public DownloadListenerNotify mDownloadListenerNotify = new DownloadListenerNotify() {
        @Override
        public void onStart() {
            isDownloading = true;
        }

        @Override
        public void onComplete(BaseDownloadBean bean, String apkFilePath) {
            // Completions for any package other than the current entry are ignored.
            if (!bean.getPackageName().equals(mGoogleInfoBean.getApkPackName())) return;
            File file = new File(apkFilePath);
            // The completed file's size joins currentLength so that later progress counts it; a
            // missing file adds nothing.
            if (file.exists()) {
                lastFileLength = file.length();
                currentLength += lastFileLength;
            }
            FeDownloadManager.with().removeListenerNotify(this);
            PackageAppData packageAppData = PackageAppDataStorage.get().acquire(bean.getPackageName());
            // Installs when the package is absent or its stored version code is lower than the
            // downloaded one. An equal or higher installed version skips the install and goes
            // straight to the next entry.
            GooglePluginPreInstallAssist pluginPreInstallAssist = new GooglePluginPreInstallAssist(mActivity, bean);
            //没有安装，或者说重新安装
            if(packageAppData == null || packageAppData.versionCode < bean.getVersionCode()){
                pluginPreInstallAssist.getPresenter().getInstallApkInfo(apkFilePath);
            } else {
                reTryDown(false);
            }

        }

        @Override
        public void onPause() {
            isDownloading = false;
        }

        @Override
        public void onError(int code, String info) {
            // An error removes the listener and reports failure; the queue is left as it is and no
            // next entry starts.
            FeDownloadManager.with().removeListenerNotify(this);
            if (mGoogleServiceDownLoadListener != null){
                mGoogleServiceDownLoadListener.onFaile();
            }
            isDownloading = false;
        }

        @Override
        public void onDownloading(BaseDownloadBean bean, long dlength, long totalLength) {
            // Example: with files of 40 MB and 60 MB, the total is 100 MB. Being 20 MB into the
            // second file after the first finished gives (20 + 40) * 100 / 100 = 60 percent.
            long downloadedLength = dlength + currentLength;
            percent = downloadedLength * 100.0F / fileTotalLength;
            if (mGoogleServiceDownLoadListener != null){
                mGoogleServiceDownLoadListener.onDownloading(percent);
            }
        }

        @Override
        public void onDownSpeed(long length) {

        }
    };

    public GoogleInfoBean getGoogleInfoBean(){
        return mGoogleInfoBean;
    }

    public DownloadListenerNotify getDownloadListenerNotify() {
        return mDownloadListenerNotify;
    }

    /**
     * With isRetry, only progress is corrected, and the caller restarts the download itself.
     * Otherwise the current entry is reported as done and the next one starts, or allFinish fires
     * once the queue is empty.
     */
    public void reTryDown(boolean isRetry){
        if(isRetry){
            currentLength = currentLength - lastFileLength;
        } else {
            GoogleInfoBean oneGoogleData = mGoogleInfoBeans.poll();
            if (mGoogleServiceDownLoadListener != null){
                mGoogleServiceDownLoadListener.onSuccess(mGoogleInfoBean);
            }
            if (oneGoogleData != null) {
                downFile(oneGoogleData, mActivity);
            } else {
                isDownloading = false;
                if (mGoogleServiceDownLoadListener != null){
                    mGoogleServiceDownLoadListener.allFinish();
                }
            }
        }
    }


    public boolean isDownLoading(){
        return isDownloading;
    }

    public void setDownloading(boolean downloading){
        isDownloading = downloading;
    }

    /**
     * onDownloading receives the batch-wide percentage and onSuccess one finished entry. allFinish
     * marks the end of the queue, and onFaile a failed length fetch or download.
     */
    public interface GoogleServiceDownLoadListener{

        void onDownloading(float percentage);

        void onFaile();

        void onSuccess(GoogleInfoBean googleInfoBean);

        void allFinish();
    }
}
