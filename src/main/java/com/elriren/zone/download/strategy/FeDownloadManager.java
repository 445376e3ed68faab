/*
 * Queues download tasks on one shared DownloadDispatcher, keeps per-package block and child-block
 * lists in static maps, and relays progress events from its DownloadMonitor to registered
 * listeners. Callers reach the single instance through with(). addMultiBlockTask pauses and drops
 * earlier tasks before queuing a head-info task. recordNetErrorTask and recoverMultiBlockTask
 * requeue tasks after a network drop, and onComplete clears a finished package's blocks and task.
 * The methods that change taskList or networkErrList are synchronized on the manager, and
 * onComplete locks the same monitor before it edits taskList.
 */
package com.elriren.zone.download.strategy;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.db.BlockChildData;
import com.elriren.zone.db.BlockData;
import com.elriren.zone.db.GameDownloadBean;
import com.elriren.zone.other.AppSettingManager;
import com.elriren.zone.utils.StringFormat;
import com.zhy.http.okhttp.utils.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import top.drararen.blackbox.utils.Slog;

public class FeDownloadManager {
    private DownloadDispatcher downloadDispatcher;
    /**
     * volatile lets the double-checked lock in with() publish a fully built instance to threads
     * that skip the synchronized block.
     */
    private static volatile FeDownloadManager downloadManager;
    /**
     * Keyed by package name; StatusUtil and TaskInspectUtil read these lists as the live copy
     * before falling back to the database.
     */
    static Map<String, List<BlockData>> blockMap = new ConcurrentHashMap<>();/*用来存储任务分块 */
    /**
     * Keyed by package name followed by the block type, as onComplete builds with getPkgName() +
     * getType().
     */
    static Map<String, List<BlockChildData>> blockChildMap = new ConcurrentHashMap<>();/*用来存储子任务分块 */
    static List<DownloadListenerNotify> listenerList = new CopyOnWriteArrayList<>();/*监听下载过程 */
    /**
     * Every access to this plain ArrayList in the manager is under the manager's lock, but
     * getTaskList hands out the list itself.
     */
    private List<BaseDownload> taskList = new ArrayList<>();/*任务列表*/
    /**
     * Filled by recordNetErrorTask and drained one entry per requeued task in
     * recoverMultiBlockTask.
     */
    private List<GameDownloadBean> networkErrList = new ArrayList<>();/*网络错误恢复下载列表*/

    private FeDownloadManager() {
        if (downloadDispatcher == null)
            downloadDispatcher = new DownloadDispatcher();
    }

    /**
     * The first check avoids locking once the instance exists, and the second check stops two
     * threads that both saw null from each creating one.
     */
    public static FeDownloadManager with() {
        if (downloadManager == null) {
            synchronized (FeDownloadManager.class) {
                if (downloadManager == null) {
                    downloadManager = new FeDownloadManager();
                }
            }
        }
        return downloadManager;
    }

    /**
     * @param fileInfoBean add file task to thread queue
     */
    public synchronized void addFileTask(BaseDownloadBean fileInfoBean) {
        Slog.d("Download","pkg:"+fileInfoBean.getPackageName()+"\u2014----url:"+fileInfoBean.getUrl());
        DownloadFileTask downloadFileTask = new DownloadFileTask(fileInfoBean);
        // The task is kept in taskList as well as queued, so saveDownTaskToDataBase,
        // recoverMultiBlockTask and onComplete can find it by package name.
        taskList.add(downloadFileTask);
        downloadDispatcher.enqueue(downloadFileTask);
    }

    /**
     * @param gameDBean add file task to thread queue
     */
    public synchronized void addMultiBlockTask(GameDownloadBean gameDBean) {
        if (TextUtils.isEmpty(gameDBean.getUrl())) {
            // An empty or null URL is reported to listeners through the monitor, and nothing is
            // queued.
            downloadMonitor.onError(ErrorCode.Url_Invalid, "下载链接格式不正确！");
            return;
        }
        // Starting a new multi-block download marks the blocks of every earlier task PAUSE and
        // forgets those tasks, so the list then holds only the new head-info task.
        if (taskList.size() > 0) {
            for (BaseDownload task : taskList) {
                pauseMultiBlockTask(task.packageName);
            }
            taskList.clear();
        }
        DownloadHeadInfoTask downloadHeadInfoTask = new DownloadHeadInfoTask(gameDBean);
        taskList.add(downloadHeadInfoTask);
        downloadDispatcher.enqueue(downloadHeadInfoTask);

    }

    /**
     * @param packageName pause download task to thread queue
     */
    public synchronized void pauseMultiBlockTask(String packageName) {
        // Only the block states change; the task stays in taskList and in the dispatcher.
        List<BlockData> datas = blockMap.get(packageName);
        if (datas != null) {
            for (BlockData data : datas) {
                data.setdlState(DownDataType.PAUSE);
            }
        }
    }

    /**
     * @param gameDownloadBean record task interrupted by network error
     */
    public synchronized void recordNetErrorTask(GameDownloadBean gameDownloadBean) {
        // contains uses equals, so recording the same bean twice keeps a single entry.
        if (!networkErrList.contains(gameDownloadBean)) {
            networkErrList.add(gameDownloadBean);
        }
    }

    /**
     * network recover restore download
     */
    public synchronized void recoverMultiBlockTask() {
        // Each task is matched to a recorded network-error bean by package name; unmatched tasks
        // and beans are left alone.
        if (taskList.size() > 0) {
            for (BaseDownload task : taskList) {
                for (GameDownloadBean gamebean : networkErrList) {
                    if (TextUtils.equals(gamebean.getPackageName(), task.packageName)) {
                        Activity top = ActivityUtils.getTopActivity();
                        if (top != null && ActivityUtils.isActivityAlive(top)) {
                            NetworkUtils.NetworkType type = AppSettingManager.getSetting(top).getDefaultNetWorkType();
                            // On mobile data while the saved default network type is Wi-Fi, the
                            // method returns at once, so no further task is resumed in this call.
                            // With no live top activity this check is skipped and the task is
                            // requeued whatever the network type.
                            if (NetworkUtils.isMobileData() && type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                                Platform.get().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });

                                return;
                            }
                        }
                        downloadDispatcher.enqueue(task);
                        // The break right after removing from networkErrList stops the inner loop
                        // from advancing the ArrayList iterator, which would throw
                        // ConcurrentModificationException after a removal.
                        networkErrList.remove(gamebean);
                        break;
                    }
                }
            }
        }
    }

    /**
     * save block and child block state of queued tasks to database
     */
    public synchronized void saveDownTaskToDataBase() {
        // With an empty taskList nothing is saved, not even child blocks.
        for (BaseDownload task : taskList) {
            String packgeName = task.packageName;
            List<BlockData> datas = blockMap.get(packgeName);
            if (datas != null) {
                for (BlockData data : datas) {
                    data.save();
                    Slog.i("saveDownTaskToDataBase", "blockData-" + data.getdlState());
                }
            }
            // All child lists in the map are saved on every pass, not only the current task's, so
            // with two tasks each child is saved twice.
            Set<String> keySet = blockChildMap.keySet();
            for (String key : keySet) {
                List<BlockChildData> childDataList = blockChildMap.get(key);
                if (childDataList != null) {
                    for (BlockChildData childData : childDataList) {
                        childData.save();
                    }
                }
            }
        }
    }

    DownloadMonitor downloadMonitor = new DownloadMonitor() {
        @Override
        public void onStart() {
            for (DownloadListenerNotify listener : listenerList) {
                listener.onStart();
            }
        }

        @Override
        public void onParseSetp(String setp) {
        }

        @Override
        public void onComplete(final BaseDownloadBean bean, final String apkPath) {
            // Child lists are removed under the same pkgName + type key they were stored with, one
            // per removed block.
            List<BlockData> removedBlocks = blockMap.remove(bean.getPackageName());
            if (removedBlocks != null)
                for (BlockData data : removedBlocks) {
                    blockChildMap.remove(data.getPkgName() + data.getType());
                }
            // Locks the manager itself, the same monitor as the synchronized methods, because the
            // ArrayList is edited here from the reporting thread; the break after remove avoids
            // continuing an iterator over a changed list.
            synchronized (FeDownloadManager.this) {
                for (BaseDownload task : taskList) {
                    if (task.packageName.equals(bean.getPackageName())) {
                        taskList.remove(task);
                        break;
                    }
                }
            }

            // Completion goes out through Platform.get().execute, while the other callbacks call
            // the listeners directly on the reporting thread.
            Platform.get().execute(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListenerNotify listener : listenerList) {
                        listener.onComplete(bean, apkPath);
                    }
                }
            });
        }

        @Override
        public void onPause() {
            for (DownloadListenerNotify listener : listenerList) {
                listener.onPause();
            }
        }

        @Override
        public void onError(int errorCode, final String error) {
            for (DownloadListenerNotify listener : listenerList) {
                listener.onError(errorCode, error);
            }
        }

        @Override
        public void onDownloading(BaseDownloadBean mDownloadBean, long dLength, long totalSize) {
            for (DownloadListenerNotify listener : listenerList) {
                listener.onDownloading(mDownloadBean, dLength, totalSize);
            }
        }
        @Override
        public void onDownSpeed(long speed) {
            // The formatted text is only logged; listeners receive the raw byte count.
            String text = StringFormat.humanReadableBytes(speed, true) + "/s";
            Slog.i("Download","download speed is"+text);
            for (DownloadListenerNotify listener : listenerList) {
                listener.onDownSpeed(speed);
            }
        }
    };

    public List<BaseDownload> getTaskList() {
        return taskList;
    }

    /**
     * Replaces any list already stored for the package; both log lines print the size of the
     * incoming list, which the remove does not change.
     */
    public void putBlockListToMap(String packageName, List<BlockData> list) {
        Slog.i("111111111", "size:" + list.size());
        blockMap.remove(packageName);
        Slog.i("111111111", "remove after size:" + list.size());
        blockMap.put(packageName, list);
    }

    public List<BlockData> getBlockList(String packageName) {
        return blockMap.get(packageName);
    }

    public void putBlockChildToMap(String key, List<BlockChildData> list) {
        Slog.i("111111111", "child size:" + list.size());
        blockChildMap.remove(key);
        Slog.i("111111111", "child remove after size:" + list.size());
        blockChildMap.put(key, list);
    }

    public List<BlockChildData> getBlockChildList(String key) {
        return blockChildMap.get(key);
    }



    /**
     * Duplicates by equals are ignored, so a listener gets each event once even if registered
     * twice.
     */
    public void addListenerNotify(DownloadListenerNotify listener) {
        if (!listenerList.contains(listener))
            listenerList.add(listener);
    }

    public void removeListenerNotify(DownloadListenerNotify listener) {
        listenerList.remove(listener);
    }

    public DownloadMonitor getDownloadMonitor() {
        return downloadMonitor;
    }
}
