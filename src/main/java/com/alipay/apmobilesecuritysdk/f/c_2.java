package com.alipay.apmobilesecuritysdk.f;

/**
 * b_2's worker: runs the queued tasks one by one and, once the queue is empty, clears b_2's
 * thread so that the next task starts a new worker.
 */
final class c_2 implements Runnable {
    private final b_2 queue;

    c_2(b_2 queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        while (true) {
            Runnable task;
            synchronized (queue) {
                if (queue.c.isEmpty()) {
                    queue.b = null;
                    return;
                }
                task = (Runnable) queue.c.removeFirst();
            }
            try {
                task.run();
            } catch (Throwable th) {
            }
        }
    }
}
