/*
 * ActiveAndroid row for a download entry, with url, package name and source type as columns. The
 * package name column is unique, so the table holds one row per package.
 */
package com.elriren.zone.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BDownload")
public class BaseDownloadBean extends Model {
    @Column(name = "url")
    String url;
    @Column(name = "pkgName", unique = true)
    String packageName;
    @Column(name = "srcType")
    String srcType;
    int reTryCount;
    int versionCode;

    public BaseDownloadBean() {
    }

    public BaseDownloadBean(String url, String packageName, String srcType) {
        this.url = url;
        this.packageName = packageName;
        this.srcType = srcType;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSrcType() {
        return srcType;
    }

    /**
     * Returns null here; GameDownloadBean overrides this and getName to return its own columns.
     */
    public String getIcon() {
        return null;
    }

    public String getName() {
        return null;
    }

    public int getReTryCount() {
        return reTryCount;
    }

    public void setReTryCount(int reTry) {
        this.reTryCount = reTry;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
