/*
 * A blocking queue of int-coded messages for a single consumer thread, with immediate or delayed
 * delivery timed by elapsedRealtime. Any thread may post; posting adds under one lock and wakes
 * the consumer, which then rescans the list.
 */
package com.brivanix.sdk.message;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MessageQueue {

    private List<QueuedMessage> messages;
    private Object lock = new Object();

    public static class QueuedMessage {
        public int what;
        public int arg;
        /**
         * Due time in elapsedRealtime milliseconds; 0 marks an immediate message.
         */
        private long when;
        public Object obj;
    }

    public MessageQueue() {
        this.messages = new LinkedList<>();
    }

    /**
     * Returns the first due message in insertion order, not the earliest due. When none is due, it
     * sleeps for the shortest remaining delay, or indefinitely if the list is empty. For example,
     * one message due in 1000 ms gives a 1000 ms wait. Interrupts are swallowed, so it returns
     * only with a message.
     */
    public QueuedMessage next() {
        QueuedMessage ret = null;
        do {
            synchronized (lock) {
                long wait = Long.MAX_VALUE;
                long cur = SystemClock.elapsedRealtime();
                Iterator<QueuedMessage> iterator = this.messages.iterator();
                while (iterator.hasNext()) {
                    QueuedMessage msg = iterator.next();
                    if (msg.when == 0 || msg.when <= cur) {
                        iterator.remove();
                        ret = msg;
                        break;
                    } else {
                        if (msg.when - cur < wait) {
                            wait = msg.when - cur;
                        }
                    }
                }
                if (ret == null && wait >= 0) {
                    try {
                        lock.wait(wait);
                    } catch (InterruptedException e) {
                    }
                }
            }
        } while (ret == null);
        return ret;
    }

    public void post(int what) {
        postWithObject(what, 0, null);
    }

    public void postArg(int what, int arg) {
        postWithObject(what, arg, null);
    }

    public void postWithObject(int what, int arg, Object object) {
        QueuedMessage msg = new QueuedMessage();
        msg.what = what;
        msg.obj = object;
        msg.arg = arg;
        synchronized (lock) {
            messages.add(msg);
            lock.notify();
        }
    }

    /**
     * Delayed messages carry no object, and arg reads as 0.
     */
    public void postDelayed(int what, long delay) {
        QueuedMessage msg = new QueuedMessage();
        msg.what = what;
        msg.when = SystemClock.elapsedRealtime() + delay;
        synchronized (lock) {
            messages.add(msg);
            lock.notify();
        }
    }

    /**
     * Does not wake the consumer; it rescans when its wait ends or the next post arrives.
     */
    public void clear() {
        synchronized (lock) {
            messages.clear();
        }
    }
}
