/*
 * Callbacks through which a single-block download reports completion, errors, pause and the end of
 * the task.
 */
package com.elriren.zone.download.strategy;

import com.elriren.zone.db.BlockData;

public interface DownloadOneBlockListener {
    void onComplete(BlockData blockData);

    void onError(int code, String errorMsg);

    void onPause();

    void onTaskFinish(BlockData blockData);
}
