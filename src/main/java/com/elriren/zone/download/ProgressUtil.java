/*
 * Maps a downloaded byte count onto a progress bar's scale.
 */
package com.elriren.zone.download;

import android.widget.ProgressBar;

public class ProgressUtil {

    /**
     * 按已下载/总大小换算为进度条的刻度，进度变化时才刷新
     */
    public static void calcProgressToViewAndMark(ProgressBar progressBar, long current, long total) {
        if (total <= 0) {
            return;
        }
        // Multiplying before dividing keeps precision: 512 of 2048 bytes on a max of 100 gives
        // 51200/2048=25.
        int progress = (int) (current * progressBar.getMax() / total);
        if (progress != progressBar.getProgress()) {
            progressBar.setProgress(progress);
        }
    }
}
