/*
 * Decides whether a package's blocks, or the whole package, have finished downloading. The
 * per-type checks mark a block SUCCESS and save it once all its children report SUCCESS. They
 * return the block then, or null if any child is unfinished. The DEX and OBB checks read child
 * lists from the manager's memory, while the APK check reads them from the database. All methods
 * are static synchronized, so they run one at a time on the class lock.
 */
package com.elriren.zone.download.strategy;

import com.activeandroid.query.Select;
import com.elriren.zone.db.BlockChildData;
import com.elriren.zone.db.BlockData;

import java.util.List;

public class TaskInspectUtil {
    /**
     * dex type dex file and oat file download complete indicate
     */
    public static synchronized BlockData dexDownFinish(BlockData data) {
        // A child list with no entries leaves isAllFinish true, so the block is marked SUCCESS.
        boolean isAllFinish = true;
        // Looks up the child list stored under the package name with "1" appended.
        List<BlockChildData> datas = FeDownloadManager.with()
                .getBlockChildList(data.getPkgName() + "1");
        for (BlockChildData child : datas) {
            if (child.getState() != DownDataType.SUCCESS) {
                isAllFinish = false;
            }
        }
        if (isAllFinish) {
            data.setdlState(DownDataType.SUCCESS);
            data.save();
        }
        return isAllFinish ? data : null;
    }

    /**
     * @param data check single task download finish child task children has Multi or single
     * download state
     */
    public static synchronized BlockData apkDownFinish(BlockData data) {
        boolean isAllFinish = true;
        // Reads children from the database by package and the block's own type, not from the
        // in-memory map.
        List<BlockChildData> list = new Select().from(BlockChildData.class)
                .where("pkgName=? AND type=?", data.getPkgName(), data.getType())
                .execute();
        for (BlockChildData child : list) {
            if (child.getState() != DownDataType.SUCCESS) {
                isAllFinish = false;
            }
        }
        if (isAllFinish) {
            data.setdlState(DownDataType.SUCCESS);
            data.save();
        }
        return isAllFinish ? data : null;
    }

    public static synchronized BlockData obbDownFinish(BlockData data) {
        boolean isAllFinish = true;
        // Looks up the child list stored under the package name with "3" appended.
        List<BlockChildData> datas = FeDownloadManager.with()
                .getBlockChildList(data.getPkgName() + "3");
        for (BlockChildData child : datas) {
            if (child.getState() != DownDataType.SUCCESS) {
                isAllFinish = false;
            }
        }
        if (isAllFinish) {
            data.setdlState(DownDataType.SUCCESS);
            data.save();
        }
        return isAllFinish ? data : null;
    }

    /**
     * @param pkgName
     * @return get package download task currLength
     */
    public static synchronized long getCurrLoadTotallength(String pkgName) {
        long currLength = 0;
        List<BlockData> bList = FeDownloadManager.with().getBlockList(pkgName);
        // A block with a child list counts only its children, and one without counts its own
        // length. Example: children of 100 and 200 bytes plus a childless block at 50 give 350.
        for (BlockData bData : bList) {
            List<BlockChildData> cList = FeDownloadManager.with()
                    .getBlockChildList(pkgName + bData.getType());
            if (cList != null) {
                for (BlockChildData cData : cList) {
                    currLength += cData.getCurrLength();
                }
            } else {
                currLength += bData.getCurrLength();
            }
        }
        return currLength;
    }



    /**
     * Reads stored blocks and requires dex2oat SUCCESS for DEX, obbzip SUCCESS for OBB, and
     * download SUCCESS for APK; other types leave the result as it was.
     */
    public static synchronized String allTaskFinish(String packageName) {
        boolean result = true;
        String apkSavePath = "";
        List<BlockData> datas = new Select().from(BlockData.class)
                .where("pkgName=?", packageName).execute();
        for (BlockData data : datas) {
            switch (data.getType()) {
                case DownDataType.DEX:
                    result = (data.getDex2oat_state() == DownDataType.SUCCESS);
                    break;
                case DownDataType.OBB:
                    result = (data.getObbzip_state() == DownDataType.SUCCESS);
                    break;
                case DownDataType.APK:
                    result = (data.getdlState() == DownDataType.SUCCESS);
                    apkSavePath = data.getSavePath();
                    break;
            }
            // Stops at the first unfinished block, so the method returns null.
            if(!result){
                break;
            }
        }
        // When everything is finished, returns the APK block's save path, or "" when there is no
        // APK row or no rows at all.
        return (result)?apkSavePath:null;
    }
}
