/*
 * Downloads one byte range of a file over HTTP into a save file, resuming from the progress stored
 * in a BlockChildData record. execute builds a Range request from the start offset plus bytes
 * already done. It streams a 206 body into the file at the record's seek position, updating the
 * current length after each chunk and stopping when the parent block is paused. Outcomes go to the
 * DownloadMultiBlockListener: onError for failures, onPause on a pause, and onComplete once start
 * plus current length reaches the end offset. finished saves the record and calls onTaskFinish.
 */
package com.elriren.zone.download.strategy;

import com.elriren.zone.db.BlockChildData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import top.drararen.blackbox.utils.Slog;

public class DownloadMultiBlockTask extends BaseDownload {
    /**
     * Progress record for this range; its current length is updated after every chunk written, so
     * it is also the resume point.
     */
    private BlockChildData childData;
    /**
     * May be null; every callback in this class is guarded by a null check.
     */
    private final DownloadMultiBlockListener listener;

    public DownloadMultiBlockTask(BlockChildData childData, String packageName, DownloadMultiBlockListener listener) {
        super(packageName);
        this.childData = childData;
        this.listener = listener;
    }

    @Override
    protected void execute() throws InterruptedException {
        // Absolute position of the next byte to fetch, for example start 1000 plus current 200
        // gives 1200 when the end offset is 2000.
        long cacheLen = childData.getStartOffset() + childData.getCurrLength();
        long endOffset = childData.getEndOffset();
        // If the range is already complete and the file is still on disk, this reports completion
        // (only while the parent block is LOADING) and skips the request. If the file was deleted,
        // progress is reset to zero so the whole range is fetched again.
        if (cacheLen == endOffset) {
            File file = new File(childData.getSavePath());
            if (file.exists()) {
                if (listener != null && childData.getBlockData().getdlState() == DownDataType.LOADING) {
                    Slog.i("Download", "file download success in MultiBlockTask and save:" + childData.getSavePath());
                    listener.onComplete(childData);
                }
                return;
            } else {
                childData.setCurrLength(0);
                cacheLen = childData.getStartOffset() + childData.getCurrLength();
            }
        }
        DownRequest.Builder builder = new DownRequest.Builder();
        builder.setUrl(childData.getUrl());
        // The end offset is exclusive while HTTP ranges are inclusive, hence endOffset - 1; with
        // the example above the header is bytes=1200-1999.
        builder.addHeader("RANGE", "bytes=" + cacheLen + "-" + (endOffset - 1));
        DownRequest request = builder.build();
        RandomAccessFile raFile = null;
        InputStream is = null;
        try {
            Slog.i("Download", "start download type " + childData.getType() + ",in childBlockTask and save:" + childData.getSavePath());
            DownResponse response = iHttp.get(request);
            int code = response.code();
            is = response.inputStream();
            // A 200 means the range was ignored and the whole file sent.
            if (code == 206) {
                // Missing parent directories are created before opening, since RandomAccessFile in
                // rw mode creates the file but not its directories.
                File file = new File(childData.getSavePath());
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                byte[] buffer = new byte[4096];
                int len;
                // The counter starts from stored progress so currLength stays cumulative across
                // resumed runs.
                long length = childData.getCurrLength();
                raFile = new RandomAccessFile(childData.getSavePath(), "rw");
                // Writing continues at the record's seek position plus bytes already stored, so
                // resumed data follows what earlier runs wrote.
                raFile.seek(childData.getSeek() + childData.getCurrLength());
                while ((len = is.read(buffer)) != -1) {
                    // .nds payloads are XOR-obfuscated with 0x44
                    if(childData.getUrl().endsWith(".nds")){
                        // Only the len bytes actually read are transformed; the rest of the buffer
                        // is left as is.
                        for (int i = 0; i < len; i++) {
                            buffer[i] ^= 68;
                        }
                    }
                    raFile.write(buffer, 0, len);
                    length += len;
                    // Progress is updated after each write, so a pause or failure leaves
                    // currLength equal to the bytes written.
                    childData.setCurrLength(length);
                    // Pause is read from the parent block's state, not this child's, and is
                    // checked after every chunk; the return still runs the finally block.
                    if (childData.getBlockData().getdlState() == DownDataType.PAUSE) {
                        Slog.i("Download", "file download pause in childBlockTask ");
                        if (listener != null) {
                            listener.onPause();
                        }
                        return;
                    }
                }
            } else {
                if (listener != null) {
                    Slog.i("Download", "file download faile.childBlockTask the response code:" + code);
                    // Any status other than 206 marks this child as ERROR and reports Http_Err,
                    // though the state is only set when a listener exists.
                    childData.setState(DownDataType.ERROR);
                    listener.onError(ErrorCode.Http_Err, "remote 流读取失败");
                }
            }
        } catch (FileNotFoundException e) {
            // Thrown when the save file cannot be opened; it is caught before the generic handler
            // so that it maps to FileNotFound_Err.
            e.printStackTrace();
            Slog.i("Download", "file download faile.childBlockTask FileNotFoundException:" + childData.getSavePath());
            childData.setState(DownDataType.ERROR);
            if (listener != null)
                listener.onError(ErrorCode.FileNotFound_Err, "读取失败");
        } catch (Exception e) {
            e.printStackTrace();
            Slog.i("Download", "file download faile.childBlockTask IOException:" + e.getMessage());
            int errorCode = ErrorCode.Exception;
            // Timeouts, SSL failures and socket errors become Network_Err; any other exception
            // keeps the generic Exception code.
            if (e instanceof SocketTimeoutException || e instanceof SSLException || e instanceof SocketException) {
                errorCode = ErrorCode.Network_Err;
            }
            childData.setState(DownDataType.ERROR);
            if (listener != null)
                listener.onError(errorCode, e.getMessage());
        } finally {
            if (raFile != null) {
                try {
                    raFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The finally block runs on every exit, including pause returns and error paths, so
            // completion depends only on whether start plus current length reached the end offset.
            cacheLen = childData.getStartOffset() + childData.getCurrLength();
            if (listener != null && cacheLen == endOffset) {
                Slog.i("Download", "file download success in childBlockTask and save:" + childData.getSavePath());
                listener.onComplete(childData);
            }
        }
    }

    @Override
    protected void interrupted(InterruptedException e) {
        // Marks the child as ERROR, reports Interrupt and calls save() so the progress reached so
        // far is stored on the record.
        childData.setState(DownDataType.ERROR);
        Slog.i("Download", "file download faile.InterruptedException");
        if (listener != null) listener.onError(ErrorCode.Interrupt, "下载程序中断");
        childData.save();
    }

    @Override
    protected void finished() {
        Slog.i("Download", "multiBlockTask finally callback.now the status is:" + childData.getBlockData().getdlState());
        // Unlike the single-block task, the finish step saves the record here before reporting
        // onTaskFinish.
        childData.save();
        Slog.i("Download", "multiBlockTask parentObject:" + childData.getBlockData().toString());
        if (listener != null) listener.onTaskFinish(childData);
    }
}
