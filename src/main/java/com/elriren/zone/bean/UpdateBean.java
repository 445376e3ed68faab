/*
 * Version update data read as-is: version code and name, download url, update notes and the force
 * flag. The version code is a string, so parse it before any numeric comparison.
 */
package com.elriren.zone.bean;

/**
 * force为0时为强制更新
 */
public class UpdateBean {
    private String versionCode;
    private String versionName;
    private String url;
    private String updateInfo;
    private int force;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public int getForce() {
        return force;
    }
}
