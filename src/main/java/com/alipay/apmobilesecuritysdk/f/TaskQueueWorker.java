package com.alipay.apmobilesecuritysdk.f;

/**
 * TaskQueue's worker: runs the queued tasks one by one and, once the queue is empty, clears the
 * queue's worker so that the next task starts a new one.
 */
final class TaskQueueWorker implements Runnable {
    private final TaskQueue queue;

    TaskQueueWorker(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        while (true) {
            Runnable task;
            // Checking for an empty queue and clearing worker under the queue's lock means add
            // either sees a live worker that will take its task or starts a new one.
            synchronized (queue) {
                if (queue.tasks.isEmpty()) {
                    queue.worker = null;
                    return;
                }
                task = queue.tasks.removeFirst();
            }
            // A failing task is dropped so the remaining tasks still run.
            try {
                task.run();
            } catch (Throwable th) {
            }
        }
    }
}
