/*
 * Plain state of one download, filled in by DownloadManager and passed to DownLoadObserver. Only
 * the URL is fixed at construction.
 */
package com.melrevan.base.okhttp.download;

/**
 * One download: where it comes from, where it is saved, and how far it has got.
 */
public class DownloadInfo {

    private String url;
    /**
     * The server's content length, or -1 when DownloadManager could not learn it.
     */
    private long total;
    /**
     * Bytes already in the saved file when the download is set up.
     */
    private long progress;
    private String fileName;
    private String filePath;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
