/*
 * ActiveAndroid row for a package download range, holding the package, URL, save path, type, start
 * and end offsets, bytes so far, and three int state columns: dlState, obbzip_state and
 * dex2oat_state. Unlike BlockChildData, it has no seek column and no in-memory link to another
 * record.
 */
package com.elriren.zone.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BlockData")
public class BlockData extends Model {
    @Column(name = "pkgName")
    private String pkgName;
    @Column(name = "url")
    private String url;
    @Column(name = "savePath")
    private String savePath;
    @Column(name = "startOffset")
    private long startOffset;
    @Column(name = "endOffset")
    private long endOffset;
    @Column(name = "currLength")
    private long currLength;
    @Column(name = "type")
    private int type;

    /**
     * The three state columns are independent ints with no constants or checks here, so any value
     * is stored as given; all start at 0.
     */
    @Column(name = "dlState")
    private int dlState;

    @Column(name = "obbzip_state")
    private int obbzip_state;

    @Column(name = "dex2oat_state")
    private int dex2oat_state;

    public BlockData() {
    }

    /**
     * Type comes before the two long offsets. Swapping startOffset and endOffset still compiles,
     * so callers must keep their order.
     */
    public BlockData(String pkgName, String url, String savePath, int type, long startOffset, long endOffset) {
        this.pkgName = pkgName;
        this.url = url;
        this.savePath = savePath;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.type = type;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getType() {
        return type;
    }

    public long getCurrLength() {
        return currLength;
    }

    public void setCurrLength(long currLength) {
        this.currLength = currLength;
    }

    /**
     * The dlState accessors use a lowercase d (getdlState, setdlState), unlike the other state
     * accessors.
     */
    public int getdlState() {
        return dlState;
    }

    public void setdlState(int state) {
        this.dlState = state;
    }

    public int getDex2oat_state() {
        return dex2oat_state;
    }

    public void setDex2oat_state(int dex2oat_state) {
        this.dex2oat_state = dex2oat_state;
    }

    public int getObbzip_state() {
        return obbzip_state;
    }

    public void setObbzip_state(int obbzip_state) {
        this.obbzip_state = obbzip_state;
    }
}
