/*
 * ActiveAndroid row that stores a package name and user id with an addTime value that is read back
 * for ordering.
 */
package com.elriren.zone.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 克隆应用最近一次启动（添加）的时间，用于首页排序
 */
@Table(name = "GameStartTimeBean")
public class GameStartTimeBean extends Model {
    @Column(name = "packageName")
    String packageName;

    @Column(name = "userId")
    int userId;

    @Column(name = "addTime")
    long addTime;

    /**
     * ActiveAndroid needs the no-argument constructor to build rows when it loads them.
     */
    public GameStartTimeBean() {
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
