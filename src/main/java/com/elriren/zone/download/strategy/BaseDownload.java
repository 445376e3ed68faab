/*
 * A prioritized Runnable base for download tasks. run() wraps the subclass's execute() with a
 * thread rename, the isRunning flag, interrupt handling, and a finished() call that happens on
 * every exit path. compareTo puts a larger priority first, and the default priority is the
 * creation time, so newer tasks come before older ones.
 */
package com.elriren.zone.download.strategy;

/**
 * 异步下载任务基类
 */
abstract class BaseDownload implements Runnable, Comparable {
    private final String name;
    protected final String packageName;
    private long mPriority;
    protected boolean isRunning;
    protected IHttp iHttp;

    public BaseDownload(final String packageName) {
        this.name = getClass().getSimpleName();
        this.packageName = packageName;
        iHttp = OkHttpImp.getOkHttpImp();
        mPriority = System.currentTimeMillis();
    }

    @Override
    public void run() {
        final String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            isRunning = true;
            execute();
        } catch (final InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException clears, so the pool
            // thread still sees it.
            Thread.currentThread().interrupt();
            interrupted(e);
        } finally {
            isRunning = false;
            Thread.currentThread().setName(oldName);
            finished();
        }
    }

    protected abstract void interrupted(final InterruptedException e);

    protected void setPriority(long priority) {
        this.mPriority = priority;
    }

    protected long getmPriority() {
        return mPriority;
    }

    protected abstract void execute() throws InterruptedException;

    protected abstract void finished();



    @Override
    public int compareTo(Object o) {
        BaseDownload other = (BaseDownload) o;
        // Never returns 0: equal priorities return 1 in both directions, so their relative order
        // is not stable.
        return mPriority > other.getmPriority() ? -1 : 1;
    }
}
