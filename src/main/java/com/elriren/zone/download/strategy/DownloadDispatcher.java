/*
 * Runs BaseDownload tasks on a thread pool whose queue is a PriorityBlockingQueue, so waiting
 * tasks are taken in the order BaseDownload.compareTo defines.
 */
package com.elriren.zone.download.strategy;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadDispatcher {
    volatile ThreadPoolExecutor executorService;

    public DownloadDispatcher() {
        getExecutorService();
    }

    synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // With an unbounded queue, ThreadPoolExecutor adds threads past the core size only
            // when the queue refuses work, which it never does. A single thread therefore works
            // through the tasks in priority order.
            executorService = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            Thread result = new Thread(r, "FileDownload");
                            result.setDaemon(false);
                            return result;
                        }
                    });
        }
        return executorService;
    }

    public void enqueue(BaseDownload task) {
        // execute queues the task object itself, which is why tasks must be Comparable.
        executorService.execute(task);
    }
    public void remove(BaseDownload task) {
        executorService.remove(task);
    }

}
