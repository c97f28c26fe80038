/*
 * Joins another device's Wi-Fi Direct group as a client and then opens a TCP connection to that
 * group's owner. All steps run in one loop in run(), which pulls int-coded messages from a private
 * MessageQueue. Platform callbacks and the connection broadcast do not act on their own; they only
 * post messages, so most state is written from the run() thread. The order is: delete persistent
 * groups, cancel any pending connect (or remove the group if that fails), request a connect, wait
 * for connection info, then open the socket with retries.
 */
package com.brivanix.sdk.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.api.DmP2pUser;
import com.brivanix.sdk.api.DmZapyaSDK;
import com.brivanix.sdk.core.SocketConnection;
import com.brivanix.sdk.task.BaseTask;
import com.brivanix.sdk.utils.DmLog;
import com.brivanix.sdk.utils.WifiApUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

/**
 * Acts as its own ConnectionInfoListener, so the info requested by connectionReceiver comes back
 * to onConnectionInfoAvailable.
 */
public class JoinTask extends BaseTask implements WifiP2pManager.ConnectionInfoListener, BaseTask.StateProvider {

    protected WifiDirectController wifiDirect;
    private DmP2pUser user;
    /**
     * Retry budget for MSG_CONNECT_RETRY, which decrements it before trying, so nine retries can
     * follow the first attempt, ten attempts in all.
     */
    private int retries = 10;
    /**
     * Set by start() from the caller's thread; tryConnect polls it to stop waiting on the socket.
     */
    private boolean cancelled;
    /**
     * Kept from MSG_CONNECT_SUCCESS so that later retries reuse the group owner's address.
     */
    protected WifiP2pInfo groupInfo;
    /**
     * Set only when an attempt succeeds and handed to the result as "client"; cleared to null on
     * failure.
     */
    private SocketConnection socket;
    private MessageQueue messageQueue;

    public JoinTask(WifiDirectController c, DmP2pUser u) {
        this.wifiDirect = c;
        this.messageQueue = new MessageQueue();
        this.user = u;
    }

    @Override
    public void cancel() {
        start();
    }

    /**
     * Drops every pending message, including queued timeouts and retries, then posts MSG_CANCEL
     * with argument 0, so run() leaves its loop with error code 0.
     */
    public void start() {
        cancelled = true;
        messageQueue.clear();
        messageQueue.postArg(MSG_CANCEL, 0);
    }

    /**
     * Message codes for the run() loop; they are posted and read only inside this class.
     */
    private static final int MSG_CANCEL = 0;
    private static final int MSG_CANCEL_CONNECT = 1;
    private static final int MSG_REMOVE_GROUP = 2;
    private static final int MSG_CONNECT = 3;
    private static final int MSG_CONNECT_TIMEOUT = 4;
    private static final int MSG_CONNECT_RETRY = 5;
    private static final int MSG_CONNECT_SUCCESS = 6;

    @Override
    public void run() {

        // The controller swallows any failure here, and the join goes on regardless.
        wifiDirect.deletePersistentGroups();

        // Nothing else is queued yet, so next() sleeps 4 s unless start() posts MSG_CANCEL first.
        messageQueue.postDelayed(MSG_CANCEL_CONNECT, 4000);

        // first step is cancel previous connect

        for (; ; ) {
            // Blocks until a message is due; each branch either breaks out with a result or
            // returns to wait for a message posted by a callback.
            MessageQueue.QueuedMessage msg = messageQueue.next();
            if (msg.what == MSG_CANCEL) {
                DmLog.d("WifiDirectJoinTask", "p2p cancel");
                result.setErrorCode(msg.arg);
                break;
            } else if (msg.what == MSG_CANCEL_CONNECT) {
                DmLog.e("123", "MSG_CANCEL_CONNECT");
                // Success schedules MSG_CONNECT 1 s later; failure falls back to removing the
                // group before connecting.
                wifiDirect.cancelConnect(new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        messageQueue.postDelayed(MSG_CONNECT, 1000);
                    }

                    @Override
                    public void onFailure(int i) {
                        messageQueue.post(MSG_REMOVE_GROUP);
                    }
                });
            } else if (msg.what == MSG_REMOVE_GROUP) {
                DmLog.e("123", "MSG_REMOVE_GROUP");
                wifiDirect.removeGroup(new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        messageQueue.postDelayed(MSG_CONNECT, 1000);
                    }

                    @Override
                    public void onFailure(int i) {
                        // Even a failed removal moves on to MSG_CONNECT at once, so having no
                        // group does not stop the join.
                        messageQueue.post(MSG_CONNECT);
                    }
                });
            } else if (msg.what == MSG_CONNECT) {
                DmLog.e("123", "MSG_CONNECT");
                // Registered before connect() so the connected broadcast cannot be missed; it is
                // unregistered only after the loop ends.
                registerConnectionReceiver();
                WifiP2pConfig config = new WifiP2pConfig();
                config.deviceAddress = user.mac;
                // Push-button WPS with a group owner intent of 0, the lowest value, asks the
                // platform to make the peer the owner and this device the client.
                config.wps.setup = WpsInfo.PBC;
                config.groupOwnerIntent = 0;

                wifiDirect.connect(config, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        // the result arrives through the connection broadcast or the timeout
                    }

                    @Override
                    public void onFailure(int reason) {
                        // The reason code is turned into text only for the log; every failure ends
                        // the join with 502 through MSG_CANCEL.
                        String errMsg;
                        if (reason == WifiP2pManager.ERROR) {
                            errMsg = "error";
                        } else if (reason == WifiP2pManager.P2P_UNSUPPORTED) {
                            errMsg = "p2p_unSupported";
                        } else { //reason == WifiP2pManager.BUSY
                            errMsg = "p2p_busy";
                        }
                        DmLog.e("WifiDirectJoinTask", "conn faild:reason_code:" + reason + ",reason msg: " + errMsg);
                        messageQueue.postArg(MSG_CANCEL, 502);
                    }
                });
                // MSG_CONNECT_TIMEOUT, 30s
                messageQueue.postDelayed(MSG_CONNECT_TIMEOUT, 30000);
            } else if (msg.what == MSG_CONNECT_TIMEOUT) {
                result.setErrorCode(503);
                break;
            } else if (msg.what == MSG_CONNECT_SUCCESS) {
                groupInfo = (WifiP2pInfo) msg.obj;
                // On failure tryConnect has already queued MSG_CONNECT_RETRY, so the loop just
                // waits for it.
                if (tryConnect(groupInfo.groupOwnerAddress.getHostAddress(), user.port)) {
                    result.reset();
                    result.putExtra("local_ip", WifiApUtils.getLocalIpAddress(true));
                    result.putExtra("client", socket);
                    break;
                }
            } else if (msg.what == MSG_CONNECT_RETRY) {
                retries--;
                // Starting from 10, the values 9 down to 1 each allow one more attempt; reaching 0
                // ends the join with error 100.
                if (retries <= 0) {
                    result.setErrorCode(100);
                    break;
                }
                if (tryConnect(groupInfo.groupOwnerAddress.getHostAddress(), user.port)) {
                    result.reset();
                    result.putExtra("local_ip", WifiApUtils.getLocalIpAddress(true));
                    result.putExtra("client", socket);
                    break;
                }
            }
        }
        // Runs on every exit from the loop; when the result is not a success, any pending connect
        // and any group are torn down.
        unregisterConnectionReceiver();
        if (!result.isSuccess()) {
            wifiDirect.cancelConnect(null);
            wifiDirect.removeGroup(null);
        }
    }

    /**
     * Starts a non-blocking TCP connect and polls finishConnect up to 40 times at 500 ms
     * intervals, about 20 s, stopping early once cancelled. On success the channel goes back to
     * blocking mode and is wrapped in a new SocketConnection stored in socket. On any failure the
     * channel and any socket are closed, MSG_CONNECT_RETRY is queued 1 s ahead and false is
     * returned.
     */
    private boolean tryConnect(String address, int port) {
        SocketChannel so = null;
        result.setErrorCode(0);
        boolean connected = false;
        int retries = 40;
        try {
            if (port == 0) {
                // A port of 0 is replaced by 31637 for both the connect and the SocketConnection.
                port = 31637;
            }
            so = SocketChannel.open();
            so.configureBlocking(false);
            so.connect(new InetSocketAddress(address, port));

            for (; retries > 0 && !cancelled; retries--) {
                // finishConnect returns false while the connect is still pending and throws if it
                // has failed; the throw is caught below, leaving connected false.
                if (so.finishConnect()) {
                    connected = true;
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                }
            }
        } catch (ConnectException ce) {
        } catch (IOException e) {
        }
        // A cancel also takes this path and queues a retry, but start() has already cleared the
        // queue and posted MSG_CANCEL ahead of it, so the loop ends first.
        if (cancelled || !connected) {
            if (so != null) {
                try {
                    so.close();
                } catch (IOException e) {
                }
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            messageQueue.postDelayed(MSG_CONNECT_RETRY, 1000);
            return false;
        }
        try {
            so.configureBlocking(true);
            socket = new SocketConnection();
            socket.attach(so, port);
            return true;

        } catch (IOException ex) {
            if (so != null) {
                try {
                    so.close();
                } catch (IOException e) {
                }
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            messageQueue.postDelayed(MSG_CONNECT_RETRY, 1000);
            return false;
        }
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
        if (wifiP2pInfo != null)
            DmLog.w("WifiDirectJoinTask", "onConnectionInfoAvailable : isGroupOwner ----  " + wifiP2pInfo.isGroupOwner + " ---- group address:" + wifiP2pInfo.groupOwnerAddress);
        if (wifiP2pInfo != null && !wifiP2pInfo.isGroupOwner) {
            messageQueue.postWithObject(MSG_CONNECT_SUCCESS, 0, wifiP2pInfo);
        } else {
            messageQueue.postArg(MSG_CANCEL, 502);
        }
    }

    @Override
    public DmConnectionState getState() {
        // Reports the joined state only while the result reports success; otherwise it reports
        // idle.
        return result.isSuccess() ? DmConnectionState.STATE_P2P_JOIN : DmConnectionState.STATE_IDLE;
    }

    /**
     * On connected, asks for connection info, which comes back to onConnectionInfoAvailable;
     * disconnects are only logged, so the 30 s timeout is what ends a stalled wait.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {

                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                if (networkInfo.isConnected()) {
                    wifiDirect.requestConnectionInfo(JoinTask.this);
                } else {
                    DmLog.e("123", "disss");
                }
            }
        }
    };

    private void registerConnectionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        DmZapyaSDK.getContext().registerReceiver(connectionReceiver, filter);
    }

    private void unregisterConnectionReceiver() {
        try {
            // Any exception is ignored, such as when the loop ended before MSG_CONNECT ever
            // registered the receiver.
            DmZapyaSDK.getContext().unregisterReceiver(connectionReceiver);
        } catch (Exception ex) {
        }
    }
}
