/*
 * Finds this device's address with IpScanTask's scan in mode 1, then opens a TCP connection to the
 * .1 host that shares its first three octets. Each attempt uses a non-blocking SocketChannel
 * polled for completion. On success, the SocketConnection and the local IP reach the caller
 * through the result extras. Up to three attempts are made, separated by a cancellable pause, and
 * the inherited cancel() stops both the scan and the connect loop.
 */
package com.brivanix.sdk.task;

import com.brivanix.sdk.core.SocketConnection;
import com.brivanix.sdk.utils.DmLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

public class ConnectHostTask extends IpScanTask {
    private static final String TAG = ConnectHostTask.class.getSimpleName();
    private String host;
    private int port;
    private SocketConnection client;
    public ConnectHostTask(int port) {
        super(1);
        this.port = port;
        // A port of 0 selects the fixed default 31637.
        if (this.port == 0) {
            this.port = 31637;
        }
    }

    private void connectOnce() {
        result.setErrorCode(0);
        SocketChannel sc = null;
        try {
            sc = SocketChannel.open();
            sc.configureBlocking(false);
            // init connection
            sc.connect(new InetSocketAddress(host, port));
            // wait until connected
            int maxCount = 40;
            while (maxCount > 0 && !cancelled) {
                if (sc.finishConnect()) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                maxCount--;
            }
            // Blocking mode is restored before the channel is handed to SocketConnection.
            if (!cancelled && sc.isConnected()) {
                sc.configureBlocking(true);
                client = new SocketConnection();
                client.attach(sc, port);
                result.reset();
                result.putExtra("client", client);
                result.putExtra("local_ip", this.assignedIp);
            }
        } catch (IOException e) {
            result.setErrorCode(100);
        }
        // Any unsuccessful attempt, including a timeout or cancel, closes the channel and any
        // client before the next retry.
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
        super.run();
        if (result.isSuccess()) {
            String[] ipTokens = getIp().split("\\.");
            host = ipTokens[0] + "." + ipTokens[1] + "." + ipTokens[2] + ".1";
            DmLog.d(TAG, "connect to host " + host);
            int retries = 3;
            while (!cancelled) {
                connectOnce();
                --retries;
                if (result.isSuccess() || cancelled || retries <= 0) {
                    DmLog.d(TAG, "connect to host done " + result);
                    return;
                }
                DmLog.d(TAG, "wait for next");
                waitBeforeRetry();
            }
            result.setErrorCode(0);
            DmLog.d(TAG, "join wifi cancel");
        }
    }
}
