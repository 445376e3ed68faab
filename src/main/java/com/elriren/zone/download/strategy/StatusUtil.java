/*
 * Works out a package's download state, resets unfinished blocks, totals downloaded and expected
 * bytes, and deletes a package's rows, using the manager's in-memory block lists first and the
 * ActiveAndroid tables as fallback. A block counts as finished if its download state is SUCCESS. A
 * DEX block also counts if its dex2oat state is SUCCESS, and an OBB block if its obbzip state is
 * SUCCESS. getStatus and initDownloadState apply this same rule to live lists and stored rows.
 */
package com.elriren.zone.download.strategy;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.elriren.zone.db.BlockChildData;
import com.elriren.zone.db.BlockData;
import com.elriren.zone.db.GameDownloadBean;

import java.util.List;

public class StatusUtil {

    /**
     * @param packageName return download state by package name
     */
    public static int getStatus(String packageName) {
        // Order of lookup: in-memory blocks, then stored rows, then whether the first queued task
        // is running; an empty list is treated like a missing one.
        List<BlockData> blockDatas = FeDownloadManager.with().getBlockList(packageName);
        if (blockDatas != null && blockDatas.size() > 0) {
            for (BlockData data : blockDatas) {
                // Returns the download state of the first block not counted as finished. Example:
                // a DEX block in PAUSE whose dex2oat state is SUCCESS is passed over.
                if (data.getdlState() != DownDataType.SUCCESS) {
                    if (data.getType() == DownDataType.DEX) {
                        if (data.getDex2oat_state() != DownDataType.SUCCESS) {
                            return data.getdlState();
                        }
                    } else if (data.getType() == DownDataType.OBB) {
                        if (data.getObbzip_state() != DownDataType.SUCCESS)
                            return data.getdlState();
                    } else {
                        return data.getdlState();
                    }
                }
            }
            return DownDataType.SUCCESS;
        }
        // no block info in memory, search local database
        List<BlockData> datas = new Select().from(BlockData.class)
                .where("pkgName=?", packageName).execute();
        if (datas != null && datas.size() > 0) {
            for (BlockData data : datas) {
                if (data.getdlState() != DownDataType.SUCCESS) {
                    if (data.getType() == DownDataType.DEX) {
                        if (data.getDex2oat_state() != DownDataType.SUCCESS) {
                            return data.getdlState();
                        }
                    } else if (data.getType() == DownDataType.OBB) {
                        if (data.getObbzip_state() != DownDataType.SUCCESS)
                            return data.getdlState();
                    } else {
                        return data.getdlState();
                    }
                }
            }
            return DownDataType.SUCCESS;

        }

        // Without any block data, only the first task in the manager's list is checked; running
        // gives START, anything else INIT.
        boolean parseHeadinfoisRunning = false;
        List<BaseDownload> taskList = FeDownloadManager.with().getTaskList();
        if (taskList != null && taskList.size() > 0) {
            parseHeadinfoisRunning = taskList.get(0).isRunning;
        }
        return parseHeadinfoisRunning ? DownDataType.START : DownDataType.INIT;
    }

    /**
     * Every stored block not counted as finished is set to PAUSE and saved, so nothing is left in
     * a running state in the database.
     */
    public static void initDownloadState() {
        List<BlockData> datas = new Select().from(BlockData.class).execute();
        if (datas != null && datas.size() > 0) {
            for (BlockData data : datas) {
                if (data.getdlState() != DownDataType.SUCCESS) {
                    if (data.getType() == DownDataType.DEX) {
                        if (data.getDex2oat_state() == DownDataType.SUCCESS) {
                            continue;
                        }
                    } else if (data.getType() == DownDataType.OBB) {
                        if (data.getObbzip_state() == DownDataType.SUCCESS) {
                            continue;
                        }
                    }
                    if (data.getdlState() == DownDataType.SUCCESS) {
                        continue;
                    } else {
                        data.setdlState(DownDataType.PAUSE);
                        data.save();
                    }
                }
            }
        }
    }



    public static long[] getTotalLengthAndloadLength(String packageName) {

        // Index 0 collects downloaded bytes and index 1 the total length.
        long[] flength=new long[2];
        // Starting the total at 1 keeps a percentage division from dividing by zero when no rows
        // exist.
        flength[1] = 1;//totalLength defaultValue should be 1 for caculate percentage
        List<BlockData> datas = new Select().from(BlockData.class)
                .where("pkgName=?", packageName).execute();
        if (datas != null && datas.size() > 0) {
            for (BlockData bData : datas) {
                // The total grows to a block's end offset minus 64 only when that offset exceeds
                // the current total. Example: end offsets 1000 then 5000 give 1000 - 64 = 936,
                // then 5000 - 64 = 4936.
                flength[1] = (flength[1]<bData.getEndOffset())?bData.getEndOffset() - 64:flength[1];
                // Downloaded bytes are the block's own current length plus that of each stored
                // child with the same package and type.
                flength[0] += bData.getCurrLength();
                List<BlockChildData> blockChilds = new Select().from(BlockChildData.class)
                        .where("pkgName=? AND type=?", packageName, bData.getType())
                        .execute();
                if (blockChilds != null && blockChilds.size() > 0) {
                    for (BlockChildData cData : blockChilds) {
                        flength[0] += cData.getCurrLength();
                    }
                }
            }
        }
        return flength;
    }

    /**
     * @param gamePackage delete database with packageName or singlepackageName
     */
    public static void dealDownloadSql(String gamePackage) {
        // Removes the package's block, child-block and download-bean rows; the in-memory maps in
        // the manager are not touched.
        new Delete().from(BlockData.class).where("pkgName=?", gamePackage).execute();
        new Delete().from(BlockChildData.class).where("pkgName=?", gamePackage).execute();
        new Delete().from(GameDownloadBean.class).where("pkgName=?", gamePackage).execute();
    }

}
