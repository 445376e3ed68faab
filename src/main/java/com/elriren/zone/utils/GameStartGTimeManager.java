/*
 * Keeps database rows for cloned games, keyed by package name and user id, each recording when the
 * game was added. A lazily created singleton offers a presence check, insert, delete, and reading
 * and updating of the add time. Reads and updates print any exception and carry on.
 */
package com.elriren.zone.utils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.io.virtual.models.AppData;
import com.elriren.zone.db.GameStartTimeBean;

public class GameStartGTimeManager {
    private static volatile GameStartGTimeManager sInstance = null;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static GameStartGTimeManager getInstance() {
        if (sInstance == null) {
            synchronized (GameStartGTimeManager.class) {
                if (sInstance == null) {
                    sInstance = new GameStartGTimeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A row for the package and user marks the game as a clone. A query error is printed and
     * reported as false.
     */
    public boolean isCloneGame(AppData info) {
        //数据库查询是否存储有克隆游戏
        GameStartTimeBean startTimeBean = null;
        try {
            startTimeBean = new Select().from(GameStartTimeBean.class)
                    .where("packageName = ? and userId = ?",
                            info.getPackageName(), info.getUserId()).executeSingle();
            if (startTimeBean != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Inserts a new row stamped with the current time in milliseconds; no existing row is looked
     * up first.
     */
    public void saveCloneGame(AppData info) {
        GameStartTimeBean gameStartTimeBean = new GameStartTimeBean();
        gameStartTimeBean.setPackageName(info.getPackageName());
        gameStartTimeBean.setUserId(info.getUserId());
        gameStartTimeBean.setAddTime(System.currentTimeMillis());
        gameStartTimeBean.save();
    }

    /**
     * Removes every row that matches both the package name and the user id.
     */
    public void delCloneGame(AppData info) {
        new Delete().from(GameStartTimeBean.class)
                .where("packageName = ? and userId = ?",
                        info.getPackageName(), info.getUserId()).execute();
    }

    /**
     * Returns the same AppData object, with addTime filled from the stored row when one exists and
     * left as it was otherwise. Null is returned only when the query throws.
     */
    public AppData getAddTime(AppData info) {
        try {
            GameStartTimeBean startTimeBean = new Select().from(GameStartTimeBean.class)
                    .where("packageName = ? and userId = ?",
                            info.getPackageName(), info.getUserId()).executeSingle();
            if (startTimeBean != null) {
                info.addTime = startTimeBean.getAddTime();
                return info;
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes info.addTime into every row for the package and user; errors are printed and dropped.
     */
    public void updateAddTime(AppData info){
        try {
            Update update = new Update(GameStartTimeBean.class);
            update.set("addTime = ?", info.addTime)
                    .where("packageName = ? and userId = ?", info.getPackageName(), info.getUserId())
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
