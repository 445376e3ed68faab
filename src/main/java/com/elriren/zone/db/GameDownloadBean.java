/*
 * Download entry stored under the GDownload table that adds icon and name columns to
 * BaseDownloadBean and overrides getIcon and getName to return them.
 */
package com.elriren.zone.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "GDownload")
public class GameDownloadBean extends BaseDownloadBean {
    @Column(name = "icon")
    String icon;
    @Column(name = "name")
    String name;
    int reTry;

    public GameDownloadBean() {
    }

    public GameDownloadBean(String url, String packageName, String icon, String name, String srcType) {
        super(url, packageName, srcType);
        this.icon = icon;
        this.name = name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getReTry() {
        return reTry;
    }

    public void setReTry(int reTry) {
        this.reTry = reTry;
    }
}
