/*
 * Downloads a package archive that begins with a 64-byte header of eight big-endian longs: entry 0
 * is a format version, and entries 1 and 2 are start offsets of a DEX range and an APK range, each
 * ending at the next entry. execute requests the URL, parses the header and checks free space
 * against those ranges, less progress already saved in the database. It then starts the progress
 * and save timers and hands each range to equeueblock. A range below SingleSize goes to one
 * DownloadOneBlockTask; a larger one is resumed from saved child rows or split into two
 * DownloadMultiBlockTask halves on the shared pool. The two listener fields take events from those
 * tasks, run dex2oat on a finished DEX range, save state and report to the DownloadMonitor.
 */
package com.elriren.zone.download.strategy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.NetworkUtils;
import com.elriren.zone.db.BlockChildData;
import com.elriren.zone.db.BlockData;
import com.elriren.zone.db.GameDownloadBean;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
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
import top.drararen.blackbox.utils.FileUtils;
import top.drararen.blackbox.utils.Slog;

public class DownloadHeadInfoTask extends BaseDownload {

    private final FeDownloadManager dManager;
    private final DownloadMonitor downloadMonitor;
    /**
     * Shared by every task instance. With no core threads, no thread cap and a SynchronousQueue,
     * each submitted block task runs at once on an idle or new thread. Idle threads end after 60
     * seconds.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, "FileBlockDownload");
            // Non-daemon, so a running block download keeps the JVM alive.
            thread.setDaemon(false);
            return thread;
        }
    });

    /**
     * Set in execute to the largest of the eight header values and used as the progress maximum.
     * It is never reset, so a later run keeps the larger of the old and new values.
     */
    private long fileTotalLength;//文件总大小
    private final String url;
    /**
     * Bytes counted at the last progress tick. execute zeroes it, and equeueblock seeds it with
     * bytes already saved, so resumed data is not counted as speed on the first tick.
     */
    private long localFileLength;
    private final GameDownloadBean bean;
    /**
     * One scheduler for all instances; each instance keeps its own two futures so cancelFuture
     * stops only this task's timers.
     */
    private static final ScheduledExecutorService timer = Executors.newScheduledThreadPool(0);
    private ScheduledFuture mProgressFuture;
    private ScheduledFuture mDateSaveFuture;

    //超过此大小，使用多块下载
    private final int SingleSize = 30485760;
    /**
     * Progress tick period in milliseconds.
     */
    private final int INTERVAL = 100;
    /**
     * Database save delay in seconds.
     */
    private final int DATE_SAVE_INTERVAL = 3;

    public DownloadHeadInfoTask(GameDownloadBean bean) {
        super(bean.getPackageName());
        this.url = bean.getUrl();
        this.bean = bean;
        dManager = FeDownloadManager.with();
        downloadMonitor = dManager.getDownloadMonitor();
        // blockDataList is declared further down, but instance field initializers run before the
        // constructor body, so it is non-null here. The manager keeps this same list object, which
        // execute clears and refills in place.
        dManager.putBlockListToMap(packageName, blockDataList);
    }

    @Override
    protected void execute() throws InterruptedException {
        localFileLength = 0;
        // Clearing instead of replacing keeps the list registered with the manager valid across
        // runs.
        blockDataList.clear();
        DownRequest.Builder builder = new DownRequest.Builder();
        builder.setUrl(url);
        DownRequest request = builder.build();
        InputStream is = null;
        try {
            // Without a monitor, the network check is skipped and the request is made anyway.
            if (downloadMonitor != null) {
                if (!NetworkUtils.isAvailable()) {
                    downloadMonitor.onError(ErrorCode.Network_Err, "没有可用网络");
                    return;
                } else {
                    downloadMonitor.onStart();
                }
            }

            Slog.i("Download", "start download then parse head info form url:" + url);
            DownResponse response = iHttp.get(request);
            int code = response.code();
            if (code == 200) {
                is = response.inputStream();
                // Only the first 64 bytes are filled; the rest of the array is unused.
                byte[] bytes = new byte[100];
                // readFully throws EOFException, which is an IOException but not a
                // SocketTimeoutException, if the body ends before 64 bytes. The catch below
                // reports that as a header parse error.
                new DataInputStream(is).readFully(bytes, 0, 64);

                byte[] childBytes = new byte[8];
                long[] fileLenArray = new long[8];
                // Example: bytes 00 00 00 00 00 00 00 01 give 1 as the version in entry 0, and the
                // later groups give offsets such as 64 or 1,000,064.
                for (int i = 0; i < 8; i++) {
                    for (int x = 0; x < 8; x++) {
                        childBytes[x] = bytes[i * 8 + x];
                    }
                    long headerValue = bytesToLong(childBytes);
                    Slog.i("DownloadTask", "Download--headinfo 8bytes Value:" + headerValue);
                    fileLenArray[i] = headerValue;
                    fileTotalLength = headerValue > fileTotalLength ? headerValue : fileTotalLength;
                }

                Slog.i("Download", "head info parse success");

                //探测存储是否足够
                boolean isEnoughStroe = InspectStore(fileLenArray, response.contentLength());
                if (!isEnoughStroe) {
                    if (downloadMonitor != null) {
                        downloadMonitor.onError(ErrorCode.Disk_Out, "存储空间不足");
                    }
                    return;
                }

                // Cancelling first keeps a re-run from stacking a second pair of timers on the
                // shared scheduler.
                cancelFuture();
                startSchedule();
                //进行多线程分块下载
                boolean success = initData(fileLenArray, response.contentLength());
                // initData fails only on an unsupported version, and it has already reported the
                // error; the timers just started are stopped.
                if (!success) {
                    cancelFuture();
                }
            } else {
                if (downloadMonitor != null) {
                    downloadMonitor.onError(ErrorCode.Http_Err, "网络连接失败");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (downloadMonitor != null) {
                if (e instanceof SocketTimeoutException) {
                    downloadMonitor.onError(ErrorCode.Network_Err, "网络连接失败！");
                } else {
                    downloadMonitor.onError(ErrorCode.HeadParse_Err, "文件头解析异常！");
                }
            }
        } finally {
            // The stream is closed after the blocks are enqueued, whatever path execute took.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //探测存储是否足够
    private boolean InspectStore(long[] fileLenArray, long fileLength) {
        long needRealStroe = 0;        //需要真实占用的空间
        boolean isEnough = true;
        // Entry 0 is read as the version before any range is priced; for any version but 1 nothing
        // is added, so the check passes whenever usable space is not negative.
        int fileVersionCode = 0;
        for (int i = 0; i < fileLenArray.length; i++) {
            if (i == 0) {
                fileVersionCode = (int) fileLenArray[i];
                Slog.i("DownloadTask", "Download--versioncode:" + fileLenArray[i]);
                continue;
            }
            if (fileVersionCode == 1) {
                if (i == 1) {
                    long l = fileLenArray[i];
                    long r;
                    if (i + 1 < fileLenArray.length) {
                        r = fileLenArray[i + 1];
                    } else {
                        r = fileLength;
                    }
                    // The DEX range is priced at 2.5 times its length. The compound assignment
                    // converts the double back to long, dropping any fraction. Example: header [1,
                    // 64, 1,000,064, 3,000,064, ...] gives 1,000,000 × 2.5 = 2,500,000 here plus
                    // 2,000,000 for APK, so 4,500,000 before saved progress is subtracted.
                    needRealStroe += (r - l) * 2.5;
                } else if (i == 2) {
                    long l = fileLenArray[i];
                    long r;
                    if (i + 1 < fileLenArray.length) {
                        r = fileLenArray[i + 1];
                    } else {
                        r = fileLength;
                    }
                    needRealStroe += (r - l);
                }
            }
        }

        //减掉从本地数据库取出的已下载过的文件的大小
        //先筛查，排除已解压过或者已下载完成的文件
        //在分筛查未下载完成的单线程下载文件和多线程下载文件
        List<BlockData> savedBlocks = new Select().from(BlockData.class).where("pkgName=?", packageName).execute();
        if (savedBlocks.size() > 0) {
            for (BlockData blockData : savedBlocks) {
                switch (blockData.getType()) {
                    case DownDataType.DEX:
                        if (blockData.getDex2oat_state() == DownDataType.SUCCESS) {
                            // Uses the same 2.5 weight as above, but only once dex2oat has
                            // succeeded, not merely once the download has.
                            needRealStroe -= (blockData.getEndOffset() - blockData.getStartOffset()) * 2.5;
                        } else {
                            List<BlockChildData> savedChildren = new Select().from(BlockChildData.class).
                                    where("pkgName=? AND type=?", packageName, DownDataType.DEX).
                                    execute();
                            if (savedChildren.size() > 0) {
                                for (BlockChildData data : savedChildren) {
                                    needRealStroe -= data.getCurrLength();
                                }
                            } else {
                                needRealStroe -= blockData.getCurrLength();
                            }
                        }
                        break;
                    case DownDataType.APK:
                        if (blockData.getdlState() == DownDataType.SUCCESS) {
                            needRealStroe -= blockData.getEndOffset() - blockData.getStartOffset();
                        } else {
                            List<BlockChildData> savedChildren = new Select().from(BlockChildData.class).
                                    where("pkgName=? AND type=?", packageName, DownDataType.APK).
                                    execute();
                            if (savedChildren.size() > 0) {
                                for (BlockChildData data : savedChildren) {
                                    needRealStroe -= data.getCurrLength();
                                }
                            } else {
                                needRealStroe -= blockData.getCurrLength();
                            }
                        }
                        break;
                }

            }
        }

        File externalDir = BEnvironment.getDataRoot();
        long externalUsableSpare = externalDir.getUsableSpace();
        // A result that is negative after subtraction always passes.
        if (externalUsableSpare < needRealStroe) {
            isEnough = false;
        }

        return isEnough;
    }

    private void startSchedule() {
        // Fixed rate: every 100 ms the byte delta since the last tick is scaled by 1000 / INTERVAL
        // = 10. A tick that saw 50,000 new bytes reports 500,000 bytes per second, then the
        // progress callback gets the new total.
        mProgressFuture = timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                long loadLength = TaskInspectUtil.getCurrLoadTotallength(packageName);
                long value = loadLength - localFileLength;
                if (      downloadMonitor != null) {
                    downloadMonitor.onDownSpeed(value * (1000 / INTERVAL));
                }
                // Updated after the speed is computed so the next tick measures only its own
                // interval.
                localFileLength = loadLength;

                if (downloadMonitor != null && fileTotalLength > 0) {
                    downloadMonitor.onDownloading(bean, localFileLength, fileTotalLength);
                }
            }
        }, INTERVAL, INTERVAL, TimeUnit.MILLISECONDS);

        //启动数据库保存任务
        mDateSaveFuture = timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                dManager.saveDownTaskToDataBase();
            }
        }, DATE_SAVE_INTERVAL, DATE_SAVE_INTERVAL, TimeUnit.SECONDS);
    }

    @Override
    protected void finished() {

    }

    @Override
    protected void interrupted(InterruptedException e) {

    }

    /**
     * Parents enqueued in the current run, in DEX then APK order; the manager reads the same
     * instance.
     */
    List<BlockData> blockDataList = new ArrayList<>();

    private boolean initData(long[] fileLenArray, long fileLength) {
        boolean success = true;
        int fileVersionCode = 0;
        for (int i = 0; i < fileLenArray.length; i++) {
            if (i == 0) {
                fileVersionCode = (int) fileLenArray[i];
                Slog.i("DownloadTask", "Download--versioncode:" + fileLenArray[i]);
                continue;
            }

            // Any version but 1 stops at i = 1 with a format error, so no block is enqueued and
            // false is returned.
            if (fileVersionCode == 1) {
                if (i == 1) {
                    long l = fileLenArray[i];
                    long r;
                    if (i + 1 < fileLenArray.length) {
                        r = fileLenArray[i + 1];
                    } else {
                        r = fileLength;
                    }

                    // The DEX range is saved as an archive under the app root; the APK range goes
                    // to base.apk under the package's own directory.
                    File externalDir = BEnvironment.getAppRootDir();
                    equeueblock(new BlockData(packageName, url, externalDir + File.separator + packageName + ".zip",
                            DownDataType.DEX, l, r));
                } else if (i == 2) {
                    long l = fileLenArray[i];
                    long r;
                    if (i + 1 < fileLenArray.length) {
                        r = fileLenArray[i + 1];
                    } else {
                        r = fileLength;
                    }

                    File externalDir = BEnvironment.getAppDir(packageName);
                    equeueblock(new BlockData(packageName, url, externalDir + File.separator + "base.apk",
                            DownDataType.APK, l, r));
                }
            } else {
                success = false;
                if (downloadMonitor != null) {
                    downloadMonitor.onError(ErrorCode.FileFormat_Err, "不支持文件格式，请升级应用！");
                }
                break;
            }
        }
        return success;
    }

    private void equeueblock(BlockData parentObject) {
        Slog.i("Download", "start block download ");

        //判断数据库中是否存在此块，如果存在取数据库中的block去下载
        BlockData sqlData = new Select().from(BlockData.class).
                where("pkgName=? AND type=?", packageName, parentObject.getType())
                .executeSingle();
        if (sqlData != null) {
            Slog.i("Download", "sql is exist download record,the package is：" + packageName + "---blockType:" + sqlData.getType());
            sqlData.setUrl(parentObject.getUrl());
            parentObject = sqlData;      //请求的url也需要进行替换
        }

        long blockSize = parentObject.getEndOffset() - parentObject.getStartOffset();//计算块大小

        // Added to the shared list before any early return, so a block whose dex2oat already
        // succeeded still counts as part of this package.
        parentObject.setdlState(DownDataType.LOADING);
        blockDataList.add(parentObject);

        // 当不够切割时,普通单线程去下载
        if (blockSize < SingleSize) {
            localFileLength += parentObject.getCurrLength();
            switch (parentObject.getType()) {
                case DownDataType.DEX:
                    // A DEX block that was already turned into dex2oat output needs no download,
                    // since its archive was deleted after that step.
                    if (parentObject.getDex2oat_state() == DownDataType.SUCCESS) {
                        return;
                    }
                    break;
                case DownDataType.OBB:
                    if (parentObject.getObbzip_state() == DownDataType.SUCCESS) {
                        return;
                    }
                    break;
            }

            DownloadOneBlockTask oneBlockTask = new DownloadOneBlockTask(parentObject, packageName, listener);
            EXECUTOR.execute(oneBlockTask);
            Slog.i("Download", "download file type is" + parentObject.getType() + ",use oneBlock");
            return;
        }

        //用多块去下载，进行单个文件分块下载
        List<BlockChildData> blockChildDataList = new ArrayList<>();
        // Key is the package name joined with the numeric type, one child list per parent type.
        dManager.putBlockChildToMap(packageName + parentObject.getType(), blockChildDataList);
        List<BlockChildData> childList = new Select().from(BlockChildData.class)
                .where("pkgName=? AND type=?", packageName, parentObject.getType())
                .execute();
        // Resumed children restart from INIT with the current URL and parent, so each task
        // continues from the length saved in its row.
        if (childList != null && childList.size() > 0) {   //获取到已下载的在数据库中的子块
            for (BlockChildData childData : childList) {
                localFileLength += childData.getCurrLength();
                childData.setUrl(parentObject.getUrl());
                childData.setBlockData(parentObject);
                Slog.i("Download", "multiBlockTask 1 parentObject:" + parentObject.toString());
                childData.setState(DownDataType.INIT);

                blockChildDataList.add(childData);
                switch (parentObject.getType()) {
                    case DownDataType.DEX:
                        if (parentObject.getDex2oat_state() == DownDataType.SUCCESS) {
                            return;
                        }
                        break;
                    case DownDataType.OBB:
                        if (parentObject.getObbzip_state() == DownDataType.SUCCESS) {
                            return;
                        }
                        break;
                }

                DownloadMultiBlockTask multiBlockTask = new DownloadMultiBlockTask(childData, packageName, multiBlockListener);
                EXECUTOR.execute(multiBlockTask);
            }
        } else {  //对BlockData中的文件进行多线程分块下载，将大文件分成两块进行下载
            Slog.i("Download", "multiBlockTask 2 parentObject:" + parentObject.toString());
            // Makes the placeholder file before the children start writing at their seek
            // positions.
            createFile(parentObject);
            BlockChildData childData1 = new BlockChildData(parentObject.getPkgName(), parentObject.getUrl(),
                    parentObject.getSavePath(), parentObject.getType(), parentObject.getStartOffset(), (parentObject.getStartOffset() + blockSize / 2));
            childData1.setSeek(0);
            childData1.setBlockData(parentObject);
            blockChildDataList.add(childData1);

            DownloadMultiBlockTask multiBlockTask1 = new DownloadMultiBlockTask(childData1, packageName, multiBlockListener);
            Slog.i("Download", "download file type is" + parentObject.getType() + ",use MultiBlock--1");

            BlockChildData childData2 = new BlockChildData(parentObject.getPkgName(), parentObject.getUrl(),
                    parentObject.getSavePath(), parentObject.getType(),
                    parentObject.getStartOffset() + (blockSize / 2), parentObject.getEndOffset());
            // The local file holds only this block, so seek is relative. With start 64 and end
            // 60,000,064, blockSize is 60,000,000. Child 1 covers 64 to 30,000,064 at seek 0, and child
            // 2 covers 30,000,064 to 60,000,064 at seek 30,000,000.
            childData2.setSeek(childData1.getEndOffset() - childData1.getStartOffset());
            childData2.setBlockData(parentObject);
            blockChildDataList.add(childData2);

            DownloadMultiBlockTask multiBlockTask2 = new DownloadMultiBlockTask(childData2, packageName, multiBlockListener);
            Slog.i("Download", "download file type is" + parentObject.getType() + ",use MultiBlock--2");
            // Both tasks are submitted only after both children are in the registered list.
            EXECUTOR.execute(multiBlockTask1);
            EXECUTOR.execute(multiBlockTask2);
        }

    }

    /**
     * 创建文件
     */
    private void createFile(BlockData blockData) {
        //在本地创建一个与块同样大小的文件来占位
        File file = new File(blockData.getSavePath());
        File dir = file.getParentFile();
        if (!dir.exists())//判断文件目录是否存在
        {
            dir.mkdirs();
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // The file holds only this range, so its length is end minus start, not the end
            // offset. Failures are only printed, and the children then write to whatever file
            // exists.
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

    private void cancelFuture() {
        if (mProgressFuture != null) {
            // cancel(true) interrupts a tick that is running. The null checks make this a no-op
            // before the first startSchedule.
            mProgressFuture.cancel(true);
        }

        if (mDateSaveFuture != null) {
            mDateSaveFuture.cancel(true);
        }
    }

    DownloadMultiBlockListener multiBlockListener = new DownloadMultiBlockListener() {
        @Override
        public synchronized void onComplete(BlockChildData childData) {
            int blockType = childData.getType();
            childData.setState(DownDataType.SUCCESS);
            childData.save();
            switch (blockType) {
                case DownDataType.DEX:            //dex压缩包
                    // Only when dexDownFinish returns a parent is the archive passed to dex2oat.
                    // It is deleted whether or not that succeeds, so a failed DEX block has to be
                    // downloaded again.
                    BlockData parentData = TaskInspectUtil.dexDownFinish(childData.getBlockData());
                    if (parentData != null) {
                        boolean success = FileOptimize.dex2oat(parentData.getSavePath(),
                                packageName);
                        parentData.setDex2oat_state(success ? DownDataType.SUCCESS : DownDataType.ERROR);
                        parentData.setdlState(DownDataType.SUCCESS);
                        FileUtils.deleteDir(new File(parentData.getSavePath()));
                        if (!success) {
                            Slog.i("Download", "error msg:when doing dex2oat fail!");
                            cancelFuture();
                        }else{
                            Slog.i("Download", " dex2oat success");
                        }
                    }
                    break;
                case DownDataType.APK:               //主游戏安装文件
                    BlockData parentBaseData = TaskInspectUtil.apkDownFinish(childData.getBlockData());
                    if (parentBaseData != null)
                        parentBaseData.setdlState(DownDataType.SUCCESS);
                    break;
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            Slog.e("Download", "----Download Multi Block Error!");
            if (downloadMonitor != null) {
                downloadMonitor.onError(errorCode, "下载失败，看Logcat输出");
            }
            if (errorCode == ErrorCode.Network_Err) {
                // Only network errors are recorded with the manager, with the whole bean and not
                // just the failed block.
                dManager.recordNetErrorTask(bean);
            }
            dManager.pauseMultiBlockTask(packageName);
            cancelFuture();
        }

        @Override
        public void onPause() {
            cancelFuture();
        }

        @Override
        public synchronized void onTaskFinish(BlockChildData childData) {
            // The parent row is saved before the all-finished check, so the check can see this
            // block's latest state.
            Slog.i("Download", "onTaskFinish status is:" + childData.getBlockData().getdlState());
            childData.getBlockData().save();
            // A non-empty apk path means every block of the package is finished; it is passed on to
            // onComplete.
            String apkPath = TaskInspectUtil.allTaskFinish(packageName);
            if (!TextUtils.isEmpty(apkPath)) {
                Slog.e("Download", "----All Download is success!");
                cancelFuture();
                if (downloadMonitor != null) {
                    downloadMonitor.onComplete(bean, apkPath);
                }
            }
        }
    };

    DownloadOneBlockListener listener = new DownloadOneBlockListener() {
        @Override
        public synchronized void onComplete(BlockData blockData) {
            // Unlike the multi-block path, nothing is saved here; onTaskFinish does the save.
            blockData.setdlState(DownDataType.SUCCESS);
            if (blockData.getType() == DownDataType.DEX) {
                // The whole DEX range came from one task, so dex2oat can run at once without a
                // parent lookup.
                boolean success = FileOptimize.dex2oat(blockData.getSavePath(), packageName);
                blockData.setDex2oat_state(success ? DownDataType.SUCCESS : DownDataType.ERROR);
                FileUtils.deleteDir(new File(blockData.getSavePath()));

                if (!success) {
                    Slog.i("Download", "error msg:when doing dex2oat fail!");
                    cancelFuture();
                } else {
                    Slog.i("Download", " dex2oat success");
                }
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            Slog.e("Download", "----Download One Block Error!");
            if (downloadMonitor != null) {
                downloadMonitor.onError(errorCode, "下载失败，看Logcat输出");
            }
            if (errorCode == ErrorCode.Network_Err) {
                dManager.recordNetErrorTask(bean);
            }
            // The same pause call as the multi-block listener, so a one-block failure also pauses
            // the package's multi-block tasks.
            dManager.pauseMultiBlockTask(packageName);
            cancelFuture();
        }

        @Override
        public void onPause() {
            cancelFuture();
        }

        @Override
        public synchronized void onTaskFinish(BlockData blockData) {
            // Saved before allTaskFinish so this block's final state counts toward the package
            // total.
            blockData.save();
            String apkPath = TaskInspectUtil.allTaskFinish(packageName);
            if (!TextUtils.isEmpty(apkPath)) {
                Slog.e("Download", "----All Download is success!");
                cancelFuture();
                if (downloadMonitor != null) {
                    downloadMonitor.onComplete(bean, apkPath);
                }
            }

        }
    };

    //将8个字节按大端序转为long
    private long bytesToLong(byte[] b) {
        // Masking with 0xff stops sign extension; without it byte 0xFF would become -1 and fill
        // all upper bits.
        long byte0 = b[0] & 0xff;// 最高位
        long byte1 = b[1] & 0xff;
        long byte2 = b[2] & 0xff;
        long byte3 = b[3] & 0xff;
        long byte4 = b[4] & 0xff;
        long byte5 = b[5] & 0xff;
        long byte6 = b[6] & 0xff;
        long byte7 = b[7] & 0xff;// 最低位

        // byte7不变
        byte0 <<= 8 * 7;
        byte1 <<= 8 * 6;
        byte2 <<= 8 * 5;
        byte3 <<= 8 * 4;
        byte4 <<= 24;
        byte5 <<= 16;
        byte6 <<= 8;
        // Example: bytes 00 00 00 00 00 00 01 02 give 0x0102 = 258.
        return byte0 | byte1 | byte2 | byte3 | byte4 | byte5 | byte6 | byte7;
    }
}
