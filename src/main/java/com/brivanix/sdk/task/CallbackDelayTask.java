/*
 * Waits a delay on its own lock and then calls back. The delay comes from the callback's
 * getDelay() if the callback is still reachable, otherwise it stays at 1000 ms. onDelayElapsed()
 * fires after the wait.
 */
package com.brivanix.sdk.task;

import java.lang.ref.WeakReference;

public class CallbackDelayTask extends BaseTask {
    /**
     * Held weakly so the task does not keep the callback's owner alive; each use re-reads get()
     * and skips a collected referent.
     */
    private WeakReference<TaskCallback> callback;
    private boolean cancelled;
    private int delayMs;
    private Object lock;

    public CallbackDelayTask(TaskCallback callback) {
        super();
        this.delayMs = 1000;
        lock = new Object();
        if (callback != null) {
            this.callback = new WeakReference<TaskCallback>(callback);
        }
    }

    @Override
    public void run() {
        result.reset();
        if (callback != null) {
            TaskCallback taskCb = callback.get();
            if (taskCb != null) {
                delayMs = taskCb.getDelay();
            }
        }
        synchronized (lock) {
            // A delay of 0 skips waiting, since Object.wait(0) would block until notified; the
            // callback still fires.
            if (!cancelled && delayMs != 0) {
                try {
                    lock.wait(delayMs);
                } catch (Exception e) {
                }
            }
        }
        if (callback != null) {
            TaskCallback taskCb = callback.get();
            if (taskCb != null) {
                taskCb.onDelayElapsed();
            }
        }
    }

    @Override
    public void cancel() {
    }
    
    public interface TaskCallback {
        int getDelay();
        void onDelayElapsed();
    }

}
