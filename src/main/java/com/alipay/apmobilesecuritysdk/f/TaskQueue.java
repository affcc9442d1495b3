/*
 * Runs added Runnables in order on at most one background thread of a single shared instance; add
 * starts a TaskQueueWorker only while worker is null, under the lock the worker holds when
 * clearing it.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

public final class TaskQueue {
    Thread worker = null;
    LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    private static TaskQueue instance = new TaskQueue();

    public final synchronized void add(Runnable runnable) {
        this.tasks.add(runnable);
        if (this.worker == null) {
            this.worker = new Thread(new TaskQueueWorker(this));
            this.worker.start();
        }
    }

    public static TaskQueue getInstance() {
        return instance;
    }
}
