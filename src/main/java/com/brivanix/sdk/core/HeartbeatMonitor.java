/*
 * Runs a repeating timeout check on the given Looper: start schedules a tick every 10 seconds, and
 * each tick reschedules itself while running and counts one missed heartbeat. In host mode every
 * connection in the SocketGroup has its own counter and its own limit, and is reported through
 * onSocketTimeout. Otherwise a single counter ends in onSocketTimeout(null) after four misses,
 * with onHostTimeout on each tick before that. The reset methods zero the counters when heartbeats
 * arrive, and stop drops the pending tick.
 */
package com.brivanix.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

public class HeartbeatMonitor implements Handler.Callback {
    private Handler handler;
    private static final int TYPE_HOST_HEARTBEAT = 5000;
    private TimeoutListener listener;
    private int missCount;
    private boolean running;
    private boolean isHostMode;
    private SocketGroup socketGroup;
    private int maxMissCount;

    public HeartbeatMonitor(SocketGroup socketGroup, Looper looper, TimeoutListener listener) {
        // The handler's callback is this object, so handleMessage runs on the thread of the looper
        // passed in.
        this.handler = new Handler(looper, this);
        this.listener = listener;
        this.socketGroup = socketGroup;
    }

    public void start(boolean hostMode) {
        this.isHostMode = hostMode;
        missCount = 0;
        maxMissCount = 4;
        running = true;
        // Clearing any queued tick first stops a second start call from running two tick chains,
        // which would count two misses per period.
        handler.removeMessages(TYPE_HOST_HEARTBEAT);
        handler.sendEmptyMessageDelayed(TYPE_HOST_HEARTBEAT, 10000);
    }

    public void stop() {
        running = false;
        handler.removeMessages(TYPE_HOST_HEARTBEAT);
    }

    public void resetMissCount() {
        missCount = 0;
    }

    public void resetSocketMiss(String ip) {
        SocketConnection socketConnection = socketGroup.findConnection(ip);
        if (socketConnection != null) {
            socketConnection.missedHeartbeats = 0;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        if (running) {
            // The next tick is queued before the checks run, so the chain keeps going until stop
            // clears running and removes the queued message.
            handler.sendEmptyMessageDelayed(TYPE_HOST_HEARTBEAT, 10000);
            if (isHostMode) {
                List<SocketConnection> socketConnections = this.socketGroup.getConnections();
                for (SocketConnection socketConnection : socketConnections) {
                    socketConnection.missedHeartbeats += 1;
                    // The counter is not reset here, so a connection at or past its limit is
                    // reported again on every later tick until resetSocketMiss zeroes it.
                    if (socketConnection.missedHeartbeats >= socketConnection.maxMissedHeartbeats) {
                        listener.onSocketTimeout(socketConnection);
                    }
                }
            } else {
                missCount += 1;
                // With maxMissCount 4, ticks one to three call onHostTimeout, and tick four and
                // every later one call onSocketTimeout(null) until resetMissCount runs.
                if (missCount >= maxMissCount) {
                    listener.onSocketTimeout(null);
                } else {
                    listener.onHostTimeout();
                }
            }
        }
        return true;
    }

    public interface TimeoutListener {
        void onSocketTimeout(SocketConnection connection);
        void onHostTimeout();
    }

}
