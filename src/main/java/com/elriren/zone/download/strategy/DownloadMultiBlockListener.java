/*
 * Callbacks through which a multi-block child download reports completion, errors, pause and the
 * end of the task.
 */
package com.elriren.zone.download.strategy;

import com.elriren.zone.db.BlockChildData;

public interface DownloadMultiBlockListener {
    void onComplete(BlockChildData childData);

    void onError(int code, String errorMsg);

    void onPause();

    void onTaskFinish(BlockChildData childData);
}
