/*
 * Connects to a group owner at a given IP and port over TCP, making up to three attempts. Each
 * attempt opens a non-blocking SocketChannel and polls finishConnect() for up to about 20 seconds.
 * It then switches the channel back to blocking and wraps it in a SocketConnection, which goes
 * into the result extras along with the local IP. Failed attempts close what they opened, and a
 * cancellable three-second pause separates retries. getState() reports STATE_WLAN_JOIN only while
 * the result is successful.
 */
package com.brivanix.sdk.task;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.core.SocketConnection;
import com.brivanix.sdk.utils.DmLog;
import com.brivanix.sdk.utils.WifiApUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

public class JoinWlanTask extends BaseTask implements BaseTask.StateProvider {
    private static final String TAG = JoinWlanTask.class.getSimpleName();
    private String grpIp;
    private int port;
    private SocketConnection client;
    private boolean cancelled;
    private final int maxAttempts = 50;

    public JoinWlanTask(String grpIp, int port) {
        super();
        this.grpIp = grpIp;
        this.port = port;
        // Port 0 falls back to the default 31637, as in ConnectHostTask.
        if (this.port == 0) {
            this.port = 31637;
        }
    }

    private void connectToGroup() {
        // Each attempt starts from error code 0. Only a completed connection calls reset() and
        // adds extras, and an IOException sets 100.
        result.setErrorCode(0);
        SocketChannel sc = null;
        try {
            sc = SocketChannel.open();
            sc.configureBlocking(false);
            // init connection
            sc.connect(new InetSocketAddress(grpIp, port));
            // wait until connected
            int count = 40;
            while (count > 0 && !cancelled) {
                if (sc.finishConnect()) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                count--;
            }
            // A cancel during polling leaves the result unsuccessful even if the channel
            // connected, so the cleanup below closes it.
            if (!cancelled && sc.isConnected()) {
                sc.configureBlocking(true);
                client = new SocketConnection();
                client.attach(sc, port);
                result.reset();
                result.putExtra("client", client);
                result.putExtra("local_ip", WifiApUtils.getLocalIpAddress(false));
            }
        } catch (IOException e) {
            DmLog.e(TAG, " join wlan " + e);
            result.setErrorCode(100);
        }
        if (!result.isSuccess()) {
            if (sc != null) {
                try {
                    sc.close();
                } catch (IOException e) {
                }
            }
            if (client != null) {
                client.close();
                client = null;
            }
        }
    }

    private void waitBeforeRetry() {
        // Six 500 ms sleeps give about three seconds between attempts, cut short by cancel().
        int maxCount = 6;
        while (!cancelled && maxCount > 0) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            --maxCount;
        }
    }

    @Override
    public void run() {
        DmLog.d(TAG, "join wlan " + grpIp);
        int retries = 3;
        while (!cancelled) {
            connectToGroup();
            --retries;
            // Example: after three failed attempts retries has gone from 3 to 0, so the loop
            // returns after the third with no pause after it.
            if (result.isSuccess() || cancelled || retries <= 0) {
                DmLog.d(TAG, "join wlan done " + result);
                return;
            }
            DmLog.d(TAG, "wait for next");
            waitBeforeRetry();
        }
        result.setErrorCode(0);
        DmLog.d(TAG, "join wlan cancel");
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public DmConnectionState getState() {
        if (this.result.isSuccess()) {
            return DmConnectionState.STATE_WLAN_JOIN;
        } else {
            return DmConnectionState.STATE_IDLE;
        }
    }
}
