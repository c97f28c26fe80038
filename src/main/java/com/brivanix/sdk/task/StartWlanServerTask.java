/*
 * Starts a listening SocketServer for a peer. On success the result carries the server, the local
 * IP and the peer's IP, and getState() then reports STATE_WLAN_START. A negative port from
 * startListening() stops the server and sets error 200.
 */
package com.brivanix.sdk.task;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.api.DmWlanUser;
import com.brivanix.sdk.core.SocketServer;
import com.brivanix.sdk.utils.WifiApUtils;

public class StartWlanServerTask extends BaseTask implements BaseTask.StateProvider {

    private static final String TAG = StartWlanServerTask.class.getSimpleName();
    private SocketServer server;
    private boolean cancelled;
    private String peerIp;

    public StartWlanServerTask(DmWlanUser client) {
        super();
        // Only the peer's IP is kept from the DmWlanUser.
        this.peerIp = client.ip;
    }

    @Override
    public void run() {
        // A task cancelled before run() starts no server and leaves error code 0.
        if (cancelled) {
            result.setErrorCode(0);
        } else {
            server = new SocketServer();
            int port = server.startListening();
            if (port < 0) {
                server.stop();
                result.setErrorCode(200);
            } else {
                result.reset();
                result.putExtra("server", server);
                result.putExtra("local_ip", WifiApUtils.getLocalIpAddress(false));
                result.putExtra("peer_ip", peerIp);
            }
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public DmConnectionState getState() {
        if (this.result.isSuccess()) {
            return DmConnectionState.STATE_WLAN_START;
        } else {
            return DmConnectionState.STATE_IDLE;
        }
    }

}
