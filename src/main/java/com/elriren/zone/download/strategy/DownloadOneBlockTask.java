/*
 * Downloads a file, or its remaining part, as one HTTP range into the path held by a BlockData
 * record, resuming from the stored current length. execute requests bytes from start offset plus
 * current length up to end offset minus one. It accepts a 206, or a 200 when starting from zero,
 * and writes chunks at currLength, updating progress and checking the record's own pause state
 * after each chunk. Results go to DownloadOneBlockListener, and onComplete fires once start plus
 * current length equals the end offset. interrupted saves the record; finished only reports
 * onTaskFinish.
 */
package com.elriren.zone.download.strategy;

import com.elriren.zone.db.BlockData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import top.drararen.blackbox.utils.Slog;

public class DownloadOneBlockTask extends BaseDownload {
    /**
     * Package-private record holding the URL, offsets, save path, state and progress; its current
     * length is both the resume point and the file write position.
     */
    BlockData blockData;
    private final DownloadOneBlockListener listener;

    public DownloadOneBlockTask(BlockData blockData, String packageName, DownloadOneBlockListener listener) {
        super(packageName);
        this.blockData = blockData;
        this.listener = listener;
    }

    @Override
    protected void execute() throws InterruptedException {
        // Next byte to request, for example start 0 plus current 300 gives 300 when the end offset
        // is 1000.
        long cacheLen = blockData.getStartOffset() + blockData.getCurrLength();
        long endOffset = blockData.getEndOffset();
        Slog.i("Download", "currl:" + blockData.getCurrLength() + "---Soffset:" + blockData.getStartOffset() + "---Eoffset:" + endOffset);
        // A finished range with the file present reports completion only while LOADING and skips
        // the request. If the file is gone, progress resets to zero and everything is fetched
        // again.
        if (cacheLen == endOffset) {
            File file = new File(blockData.getSavePath());
            if (file.exists()) {
                if (listener != null && blockData.getdlState() == DownDataType.LOADING) {
                    Slog.i("Download", "file download success in oneBlockTask and save:" + blockData.getSavePath());
                    listener.onComplete(blockData);
                }
                return;
            } else {
                blockData.setCurrLength(0);
                cacheLen = blockData.getStartOffset() + blockData.getCurrLength();
            }
        }
        DownRequest.Builder builder = new DownRequest.Builder();
        builder.setUrl(blockData.getUrl());
        // The exclusive end offset becomes an inclusive range end, so the example above sends
        // bytes=300-999.
        builder.addHeader("RANGE", "bytes=" + cacheLen + "-" + (endOffset - 1));
        DownRequest request = builder.build();
        RandomAccessFile raFile = null;
        InputStream is = null;
        try {
            Slog.i("Download", "start download type" + blockData.getType() + ",in oneBlockTask and save:" + blockData.getSavePath());
            DownResponse response = iHttp.get(request);
            int code = response.code();
            is = response.inputStream();
            // A 200 means the range was ignored; its body starts at byte 0.
            if (code == 200 && cacheLen == 0 || code == 206) {
                // Reached on a 206, or on a 200 only when nothing is stored yet, because && binds
                // tighter than ||. A 200 for a resumed request falls to the error branch.
                File file = new File(blockData.getSavePath());
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                //输出流,写到文件，所以是写
                raFile = new RandomAccessFile(blockData.getSavePath(), "rw");
                // The seek uses currLength alone, so after a resume at 300 the next bytes are
                // written from file position 300.
                raFile.seek(blockData.getCurrLength());
                byte[] buffer = new byte[2 * 1024];
                int len;
                long length = blockData.getCurrLength();
                Slog.i("Download", "currFileLength:" + new File(blockData.getSavePath()).length());
                while ((len = is.read(buffer)) != -1) {
                    // .nds payloads are XOR-obfuscated with 0x44
                    if(blockData.getUrl().endsWith(".nds")){
                        for (int i = 0; i < len; i++) {
                            buffer[i] ^= 68;
                        }
                    }
                    raFile.write(buffer, 0, len);
                    length += len;
                    // Progress is stored per chunk, keeping currLength equal to the bytes written
                    // if the loop stops early.
                    blockData.setCurrLength(length);
                    //判断暂停状态
                    if (blockData.getdlState() == DownDataType.PAUSE) {
                        Slog.i("Download", "file download pause in oneBlockTask ");
                        if (listener != null) listener.onPause();
                        return;
                    }
                }
            } else {
                // Any other status marks the record ERROR and reports Http_Err; the state is set
                // even when there is no listener.
                blockData.setdlState(DownDataType.ERROR);
                Slog.i("Download", "file download faile.oneBlockTask the response code:" + code);
                if (listener != null) {
                    listener.onError(ErrorCode.Http_Err, "读取失败");
                }
            }
        } catch (Exception e) {
            // A single catch handles all failures, including a save file that cannot be opened, so
            // that case maps to Exception rather than FileNotFound_Err.
            e.printStackTrace();
            Slog.i("Download", "file download faile on oneBlock " + e.getMessage());
            int errorCode = ErrorCode.Exception;
            // Timeouts, SSL failures and socket errors are reported as Network_Err.
            if (e instanceof SocketTimeoutException || e instanceof SSLException || e instanceof SocketException) {
                errorCode = ErrorCode.Network_Err;
            }
            blockData.setdlState(DownDataType.ERROR);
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
            // Runs on every exit, pause and error included, so completion is judged only by
            // whether start plus current length reached the end offset.
            cacheLen = blockData.getStartOffset() + blockData.getCurrLength();
            if (listener != null && cacheLen == endOffset) {
                Slog.i("Download", "file download success in oneBlockTask and save:" + blockData.getSavePath());
                listener.onComplete(blockData);
            }
        }
    }

    @Override
    protected void interrupted(InterruptedException e) {
        Slog.i("Download", "file download faile on oneBlock.InterruptedException");
        // Marks the record as ERROR, reports Interrupt and calls save(), which in this class is
        // the only place the record is saved.
        blockData.setdlState(DownDataType.ERROR);
        if (listener != null) listener.onError(ErrorCode.Interrupt, "下载程序中断");
        blockData.save();
    }

    @Override
    protected void finished() {
        Slog.i("Download", "onBlockTask finally callback.now the status is:" + blockData.getdlState());
        // Reports onTaskFinish whether or not a listener was told of completion, error or pause.
        if (listener != null) listener.onTaskFinish(blockData);
    }
}
