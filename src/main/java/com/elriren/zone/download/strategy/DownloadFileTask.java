/*
 * Downloads one package's file, either resuming a download recorded in the database or starting a
 * fresh one from an HTTP GET. execute() looks up a saved BlockData row by package name. If one is
 * found, it relaunches a DownloadMultiBlockTask for each saved child range, or a single
 * DownloadOneBlockTask when there are none. Otherwise it sizes the file from the response, checks
 * free space, saves a new BlockData and splits files larger than SingleSize into two halves.
 * Sub-tasks run on a shared thread pool and report through the two listener fields, which persist
 * state and notify the monitor; the timers from startSchedule() run until cancelFuture() stops
 * them.
 */
package com.elriren.zone.download.strategy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.activeandroid.query.Select;
import com.io.virtual.inject.AdPluginUtil;
import com.elriren.zone.VApp;
import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.db.BlockChildData;
import com.elriren.zone.db.BlockData;
import com.elriren.zone.db.GameDownloadBean;
import com.elriren.zone.utils.Black64BitHelper;
import com.elriren.zone.utils.TranslatePluginManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import top.drararen.blackbox.BEnvironment;
import top.drararen.blackbox.utils.Slog;

public class DownloadFileTask extends BaseDownload {
    /**
     * Shared by every task; runs the progress and database-save timers started in startSchedule.
     */
    private static final ScheduledExecutorService timer = Executors.newScheduledThreadPool(0);
    /**
     * With a SynchronousQueue and no thread cap, each submitted block task goes straight to an
     * idle thread or a new one, so all blocks of all downloads run in parallel; idle threads exit
     * after 60 seconds.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable, "FileBlockDownload");
            // Non-daemon threads keep the process alive while blocks are still being written.
            thread.setDaemon(false);
            return thread;
        }
    });

    /**
     * Files whose reported length exceeds this many bytes are split into two ranges fetched in
     * parallel; smaller ones use one task.
     */
    private final int SingleSize = 30485760;

    /**
     * Progress sampling period in milliseconds; the speed report multiplies by 10 because of this
     * value.
     */
    private final int INTERVAL = 100;
    /**
     * Milliseconds between database saves of all download tasks.
     */
    private final int DATE_SAVE_INTERVAL = 500;
    //计时器
    private ScheduledFuture mProgressFuture;
    private ScheduledFuture mDateSaveFuture;

    /**
     * Byte total seen at the previous progress tick; each tick subtracts it from the new total to
     * get the bytes fetched in the last interval, then replaces it.
     */
    private long localFileLength;

    /**
     * Registered with FeDownloadManager under the package name; it only ever holds this task's
     * single parent block.
     */
    private List<BlockData> blockDataList = new ArrayList<>();
    /**
     * Child byte ranges of a split download, registered under package name plus block type.
     */
    private List<BlockChildData> blockChildDataList = new ArrayList<>();

    private final BaseDownloadBean downloadBean;

    /**
     * Total bytes expected: the saved end offset when resuming, or the response content length for
     * a new download. Progress is reported only while it is positive.
     */
    private long fileTotalLength;

    private final FeDownloadManager dManager;

    private final DownloadMonitor downloadMonitor;

    public DownloadFileTask(BaseDownloadBean  downloadBean) {
        super(downloadBean.getPackageName());
        this.downloadBean = downloadBean;
        dManager = FeDownloadManager.with();
        downloadMonitor = FeDownloadManager.with().getDownloadMonitor();
    }

    @Override
    protected void interrupted(InterruptedException e) {
    }

    @Override
    protected void finished() {
    }

    @Override
    protected void execute() throws InterruptedException {
        InputStream inputStream = null;
        RandomAccessFile raf = null;
        // Reset so the first progress tick measures from zero.
        localFileLength = 0;
        downloadMonitor.onStart();
        // A saved row for this package means an earlier download was started, so it is resumed
        // instead of requested again.
        BlockData blockData = new Select().from(BlockData.class).where("pkgName=?", downloadBean.getPackageName()).executeSingle();
        if (blockData != null) {
            blockData.setUrl(downloadBean.getUrl());
            File localFile = new File(blockData.getSavePath());
            // Resumed progress starts from the current size of the file on disk.
            localFileLength = localFile.length();
            fileTotalLength = blockData.getEndOffset();
            blockData.setdlState(DownDataType.LOADING);
            blockDataList.add(blockData);
            //保存下载列表到内存
            FeDownloadManager.with().putBlockListToMap(blockData.getPkgName(), blockDataList);
            // Timers start only after the block list is in the manager's map, because each tick
            // totals what is registered for this package.
            startSchedule();
            List<BlockChildData> blockChildDataList = new Select().from(BlockChildData.class)
                    .where("pkgName=?", downloadBean.getPackageName()).execute();
            // Saved child rows mean the earlier download was split; each is relinked to the
            // in-memory parent and given the current URL, which may differ from the one saved.
            if (blockChildDataList != null && blockChildDataList.size() > 0) {
                for (BlockChildData childData : blockChildDataList) {
                    childData.setBlockData(blockData);
                    childData.setUrl(downloadBean.getUrl());
                    DownloadMultiBlockTask downloadMultiBlock = new DownloadMultiBlockTask(childData, downloadBean.getPackageName(), multiBlockListener);
                    this.blockChildDataList.add(childData);
                    //保存所有的多线程子下载任务
                    FeDownloadManager.with().putBlockChildToMap(blockData.getPkgName() + blockData.getType(), this.blockChildDataList);
                    EXECUTOR.execute(downloadMultiBlock);
                }

                FeDownloadManager.with().putBlockChildToMap(downloadBean.getPackageName() + blockData.getType(), this.blockChildDataList);

            } else {
                // No saved children means the earlier download used one block, so one task resumes
                // it from the parent row.
                DownloadOneBlockTask downloadOneBlock = new DownloadOneBlockTask(blockData, downloadBean.getPackageName(), oneBlockListener);
                EXECUTOR.execute(downloadOneBlock);
            }

        } else {
            try {
                Slog.i("Download", "start file download :" + downloadBean.getUrl());
                String localFilePath = AdPluginUtil.getInstance().getAdPluginFile(VApp.getApp());
                File localFile = new File(localFilePath);
                if (localFile.exists()) {
                    localFile.length();
                }
                DownRequest.Builder builder = new DownRequest.Builder();
                builder.setUrl(downloadBean.getUrl());
                DownRequest request = builder.build();



                // Both 200 and 206 count as success; any other code removes this task from the
                // manager's list and reports an HTTP error.
                DownResponse response = iHttp.get(request);
                int code = response.code();
                if (code == 206 || code == 200) {
                    inputStream = response.inputStream();
                    fileTotalLength = response.contentLength();
                    Slog.i("Download", "fileTotalLength :" + fileTotalLength);
                    // Space is checked before anything is written; on failure the task is removed
                    // and no block row is created.
                    boolean isSpaceEnough = InspectStore(fileTotalLength);
                    if (!isSpaceEnough) {
                        synchronized (dManager) {
                            FeDownloadManager.with().getTaskList().remove(this);
                        }
                        downloadMonitor.onError(ErrorCode.Disk_Out, "存储空间不足");
                        return;
                    }

                    // The destination is chosen by source type; for a type not listed here, path
                    // stays null.
                    String path = null;
                    if (downloadBean.getSrcType().equals("ad_plugin")) {
                        path = AdPluginUtil.getInstance().getAdPluginFile(VApp.getApp());
                    } else if (downloadBean.getSrcType().equals("apk_file")) {
                        path = BEnvironment.getAppDir(this.packageName) + File.separator + "base.apk";
                    }else if (downloadBean.getSrcType().equals("sys_plugin")) {
                        path = Black64BitHelper.getSys64BitPlugin();
                    }else if (downloadBean.getSrcType().equals("translate_plugin")) {
                        path = TranslatePluginManager.get().getPluginPath();
                    }

                    // The parent block covers offset 0 to the full length and is saved before any
                    // sub-task runs, so a later execute can resume from it.
                    BlockData newBlockData = new BlockData(downloadBean.getPackageName(), downloadBean.getUrl(), path, DownDataType.APK, 0, fileTotalLength);
                    newBlockData.setdlState(DownDataType.LOADING);
                    newBlockData.save();
                    blockDataList.add(newBlockData);
                    FeDownloadManager.with().putBlockListToMap(newBlockData.getPkgName(), blockDataList);
                    startSchedule();

                    // Example: a 40,000,000-byte file exceeds SingleSize and is split; anything at
                    // or below it goes to DownloadOneBlockTask.
                    if (fileTotalLength > SingleSize) {

                        // The file is created at full length first so each half can write at its
                        // own position.
                        createFile(newBlockData);

                        // The first half spans the start offset to endOffset / 2 (integer
                        // division) and writes from file position 0.
                        BlockChildData blockChild1 = new BlockChildData(newBlockData.getPkgName(), newBlockData.getUrl(), newBlockData.getSavePath(), newBlockData.getType(), newBlockData.getStartOffset(), newBlockData.getEndOffset() / 2);
                        blockChild1.setSeek(0);
                        blockChild1.setBlockData(newBlockData);
                        DownloadMultiBlockTask multiBlockTask1 = new DownloadMultiBlockTask(blockChild1, packageName, multiBlockListener);
                        Slog.i("Download", "download file type is " + newBlockData.getType() + ",use DownloadMultiBlockTask--1");

                        // The second half starts where the first ends, and its seek is the first
                        // half's length. For 40,000,000 bytes: first 0 to 20,000,000 with seek 0,
                        // second 20,000,000 to 40,000,000 with seek 20,000,000.
                        BlockChildData blockChild2 = new BlockChildData(newBlockData.getPkgName(), newBlockData.getUrl(), newBlockData.getSavePath(), newBlockData.getType(), newBlockData.getEndOffset() / 2, newBlockData.getEndOffset());
                        blockChild2.setSeek(blockChild1.getEndOffset() - blockChild1.getStartOffset());
                        blockChild2.setBlockData(newBlockData);
                        DownloadMultiBlockTask multiBlockTask2 = new DownloadMultiBlockTask(blockChild2, packageName, multiBlockListener);
                        Slog.i("Download", "download file type is " + newBlockData.getType() + ",use DownloadMultiBlockTask--2");

                        blockChildDataList.add(blockChild1);
                        blockChildDataList.add(blockChild2);

                        //保存所有的多线程子下载任务
                        FeDownloadManager.with().putBlockChildToMap(newBlockData.getPkgName() + newBlockData.getType(), blockChildDataList);

                        EXECUTOR.execute(multiBlockTask1);
                        EXECUTOR.execute(multiBlockTask2);

                    } else {
                        Slog.i("Download", "download file type is " + newBlockData.getType() + ",use DownloadOneBlockTask--1");
                        DownloadOneBlockTask oneBlockTask = new DownloadOneBlockTask(newBlockData, newBlockData.getPkgName(), oneBlockListener);
                        EXECUTOR.execute(oneBlockTask);

                    }
                } else {
                    synchronized (dManager) {
                        FeDownloadManager.with().getTaskList().remove(this);
                    }
                    downloadMonitor.onError(ErrorCode.Http_Err, "网络连接失败");
                }
            } catch (Exception e) {
                // Any exception on the fresh-download path, including one from the request, stops
                // the timers, removes the task from the manager's list and is reported as a
                // network error.
                e.printStackTrace();
                cancelFuture();
                synchronized (dManager) {
                    FeDownloadManager.with().getTaskList().remove(this);
                }
                downloadMonitor.onError(ErrorCode.Network_Err, "网络异常");
            } finally {
                // The response stream is closed here whichever way the fresh download ends.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Receives events from split-range tasks. Both completion methods are synchronized on this
     * listener, so two halves finishing together are handled one after the other.
     */
    DownloadMultiBlockListener multiBlockListener = new DownloadMultiBlockListener() {

        @Override
        public void onError(int status, String msg) {
            Slog.e("Download", "----Download Multi Block Error!");
            downloadMonitor.onError(status, msg);
            // Network errors on game downloads are also recorded with the manager; other error
            // codes and bean types are only reported.
            if (status == ErrorCode.Network_Err&&downloadBean instanceof GameDownloadBean) {

                dManager.recordNetErrorTask((GameDownloadBean) downloadBean);
            }
            // Stopping the timers ends progress, speed and periodic save reports for this
            // download.
            cancelFuture();
        }

        @Override
        public void onPause() {
            cancelFuture();
        }

        @Override
        public synchronized void onTaskFinish(BlockChildData childData) {
            Slog.i("Download","onTaskFinish status is:" + childData.getBlockData().getdlState());
            // Saves the parent row so its state survives a restart.
            childData.getBlockData().save();
            // allTaskFinish returns a non-empty path only once the package's download is complete;
            // until then this method only persists state.
            String path = TaskInspectUtil.allTaskFinish(packageName);
            if (!TextUtils.isEmpty(path)) {
                cancelFuture();
                if (downloadMonitor != null) {
                    Slog.i("Download", "apk file download success--" + childData.getBlockData().getdlState());
                    downloadMonitor.onComplete(downloadBean, path);
                }
            }
        }

        @Override
        public synchronized void onComplete(BlockChildData childData) {
            // The child is marked and saved as SUCCESS so a resume does not restart it.
            childData.setState(DownDataType.SUCCESS);
            childData.save();
            BlockData blockDataParent = childData.getBlockData();
            // When apkDownFinish returns a block, that parent is marked SUCCESS; a null result
            // leaves its state as it was.
            BlockData finishedBlock = TaskInspectUtil.apkDownFinish(blockDataParent);
            if (finishedBlock != null) {
                finishedBlock.setdlState(DownDataType.SUCCESS);
            }
        }
    };

    /**
     * Same handling as the multi-block listener, for downloads running as one block on the parent
     * row.
     */
    DownloadOneBlockListener oneBlockListener = new DownloadOneBlockListener() {

        @Override
        public void onError(int status, String msg) {
            Slog.e("Download", "----Download One Block Error!");
            downloadMonitor.onError(status, msg);
            if (status == ErrorCode.Network_Err&&downloadBean instanceof GameDownloadBean) {

                dManager.recordNetErrorTask((GameDownloadBean) downloadBean);
            }

            cancelFuture();

        }

        @Override
        public void onPause() {

            cancelFuture();
        }

        @Override
        public synchronized void onTaskFinish(BlockData blockData) {

            blockData.save();
            String path = TaskInspectUtil.allTaskFinish(packageName);
            if (!TextUtils.isEmpty(path)) {
                cancelFuture();
                if (downloadMonitor != null) {
                    Slog.i("Download", "apk file download success--" + blockData.getdlState());
                    downloadMonitor.onComplete(downloadBean, path);
                }
            }
        }

        @Override
        public synchronized void onComplete(BlockData blockData) {

            // Sets the state in memory only; onTaskFinish is what saves the row.
            blockData.setdlState(DownDataType.SUCCESS);

        }
    };

    /**
     * The null checks let this run from error paths reached before startSchedule, such as a failed
     * request; cancel(true) also interrupts a tick in progress.
     */
    private void cancelFuture(){

        if(mProgressFuture!=null){
            mProgressFuture.cancel(true);
        }
        if(mDateSaveFuture!=null){
            mDateSaveFuture.cancel(true);
        }

    }

    private void startSchedule(){

        // Example: if the registered total goes from 1,000,000 to 1,050,000 bytes in one 100 ms
        // tick, the reported speed is 50,000 × 10 = 500,000 bytes per second.
        mProgressFuture = timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                long currLoadLength = TaskInspectUtil.getCurrLoadTotallength(packageName);
                long speed = currLoadLength - localFileLength;
                if (downloadMonitor != null) {
                    downloadMonitor.onDownSpeed(speed * 10);
                }
                localFileLength = currLoadLength;
                if (downloadMonitor != null && fileTotalLength > 0) {
                    downloadMonitor.onDownloading(downloadBean, localFileLength, fileTotalLength);
                }
            }
        }, INTERVAL, INTERVAL, TimeUnit.MILLISECONDS);

        // With a fixed delay, the next save is timed from the end of the previous one, so a slow
        // save pushes the schedule back.
        mDateSaveFuture=  timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                FeDownloadManager.with().saveDownTaskToDataBase();
            }
        },DATE_SAVE_INTERVAL,DATE_SAVE_INTERVAL,TimeUnit.MILLISECONDS);
    }

    private void createFile(BlockData blockData) {
        File file = new File(blockData.getSavePath());
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // The length is end minus start, which for a new download is the full content length
            // because start is 0.
            raf.setLength(blockData.getEndOffset() - blockData.getStartOffset());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requires usable space on the data root of at least 1.5 times the file size; for example, a
     * 100,000,000-byte file needs 150,000,000 bytes free.
     */
    private boolean InspectStore(long sizeBytes) {
        boolean isSpaceEnough = true;

        File dir = BEnvironment.getDataRoot();
        long avail = dir.getUsableSpace();
        if (avail < sizeBytes * 1.5) {
            isSpaceEnough = false;
        }
        return isSpaceEnough;
    }

}
