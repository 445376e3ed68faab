/*
 * ActiveAndroid row in netWorkConfig holding per-package switches: a unique pkgName and four
 * boolean columns for closing the network, translation, value search and fuzzy search. The
 * no-argument constructor leaves every flag false and pkgName null until setPkgName is called.
 */
package com.elriren.zone.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "netWorkConfig")
public class NetWordConfigureDB extends Model {
    /**
     * The unique constraint allows at most one row per package name in the table.
     */
    @Column(name = "pkgName", unique = true)
    String pkgName;

    @Column(name = "isCloseNetWork")
    boolean isCloseNetWork;

    @Column(name = "isTranslate")
    boolean isTranslate;

    @Column(name = "isValueSearch")
    boolean isValueSearch;

    @Column(name = "isFuzzySearch")
    boolean isFuzzySearch;

    public NetWordConfigureDB() {
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public boolean isCloseNetWork() {
        return isCloseNetWork;
    }

    public void setCloseNetWork(boolean closeNetWork) {
        isCloseNetWork = closeNetWork;
    }

    public boolean isTranslate() {
        return isTranslate;
    }

    public void setTranslate(boolean translate) {
        isTranslate = translate;
    }

    public boolean isValueSearch() {
        return isValueSearch;
    }

    public void setValueSearch(boolean valueSearch) {
        isValueSearch = valueSearch;
    }

    public boolean isFuzzySearch() {
        return isFuzzySearch;
    }

    public void setFuzzySearch(boolean fuzzySearch) {
        isFuzzySearch = fuzzySearch;
    }
}
