package com.brivanix.sdk.message;

import android.net.wifi.p2p.WifiP2pManager;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.api.DmZapyaSDK;
import com.brivanix.sdk.core.SocketServer;
import com.brivanix.sdk.task.BaseTask;
import com.brivanix.sdk.utils.DmLog;
import com.brivanix.sdk.utils.WifiApUtils;

/**
 * Creates a Wi-Fi Direct group owned by this device and listens for its members;
 * the port goes into the device name, as a hotspot's goes into its SSID.
 */
public class StartP2pTask extends BaseTask implements BaseTask.StateProvider {

    private WifiDirectController wifiDirect;
    private Object lock = new Object();
    private boolean cancelled;
    private boolean answered;
    private boolean created;

    public StartP2pTask(WifiDirectController c) {
        this.wifiDirect = c;
    }

    @Override
    public void run() {
        if (cancelled) {
            result.setErrorCode(0);
            return;
        }
        if (!DmZapyaSDK.hasSupportP2p) {
            result.setErrorCode(502);
            return;
        }
        wifiDirect.createGroup(new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                answer(true);
            }

            @Override
            public void onFailure(int reason) {
                DmLog.e("StartP2pTask", "create group failed " + reason);
                answer(false);
            }
        });
        synchronized (lock) {
            if (!answered && !cancelled) {
                try {
                    lock.wait(30000);
                } catch (InterruptedException e) {
                }
            }
        }
        if (cancelled || !created) {
            result.setErrorCode(cancelled ? 0 : 502);
            wifiDirect.removeGroup(null);
            return;
        }
        SocketServer server = new SocketServer();
        int port = server.startListening();
        if (port < 0) {
            result.setErrorCode(200);
            wifiDirect.removeGroup(null);
            return;
        }
        wifiDirect.setPort(port);
        result.reset();
        result.putExtra("server", server);
        result.putExtra("local_ip", WifiApUtils.getLocalIpAddress(true));
    }

    private void answer(boolean success) {
        synchronized (lock) {
            answered = true;
            created = success;
            lock.notifyAll();
        }
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            cancelled = true;
            lock.notifyAll();
        }
    }

    @Override
    public DmConnectionState getState() {
        return result.isSuccess() ? DmConnectionState.STATE_P2P_START : DmConnectionState.STATE_IDLE;
    }
}
