/*
 * ActiveAndroid row for one byte range of a package download: its package, URL, save path, type,
 * start and end offsets, progress counters and state. The constructor fixes the range and
 * identity, while currLength, seek and state start at 0 and change only through setters. A
 * BlockData reference can be attached but lives only in memory.
 */
package com.elriren.zone.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import top.drararen.blackbox.utils.Slog;

@Table(name = "BlockChildData")
public class BlockChildData extends Model {
    @Column(name = "pkgName")
    private String pkgName;
    @Column(name = "url")
    private String url;
    @Column(name = "savePath")
    private String savePath;
    /**
     * Only the constructor sets the offsets; no setter changes them later.
     */
    @Column(name = "startOffset")
    private long startOffset;
    @Column(name = "endOffset")
    private long endOffset;
    @Column(name = "currLength")
    private long currLength;
    @Column(name = "type")
    private int type;
    @Column(name = "seek")
    private long seek;

    @Column(name = "state")
    private int state;

    private BlockData blockData;

    public BlockChildData() {
    }

    public BlockChildData(String pkgName, String url, String savePath, int type, long startOffset, long endOffset) {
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getSeek() {
        return seek;
    }

    public void setSeek(long seek) {
        this.seek = seek;
    }

    public BlockData getBlockData() {
        return blockData;
    }

    public void setBlockData(BlockData blockData) {
        // Logs each attach through Slog under the Download tag, null values included.
        Slog.i("Download", "blockData: " + blockData);
        this.blockData = blockData;
    }
}
