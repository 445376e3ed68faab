/*
 * Lazily built, process-wide fixed pool of four daemon threads, all named "ThreadPool". addTask
 * only queues work; tasks beyond four wait in the executor's unbounded queue.
 */
package com.elriren.zone.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPool {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ThreadPool sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "ThreadPool");
        // Daemon threads do not keep the JVM alive on exit.
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPool();
                }
            }
        }
        return sInstance;
    }

    public void addTask(Runnable task) {
        mExecutor.execute(task);
    }
}
