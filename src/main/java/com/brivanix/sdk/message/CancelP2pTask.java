package com.brivanix.sdk.message;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.task.BaseTask;

/**
 * Leaves the Wi-Fi Direct group this device owns or joined.
 */
public class CancelP2pTask extends BaseTask implements BaseTask.StateProvider {

    private WifiDirectController wifiDirect;

    public CancelP2pTask(WifiDirectController c) {
        this.wifiDirect = c;
    }

    @Override
    public void run() {
        result.reset();
        wifiDirect.cancelConnect(null);
        wifiDirect.removeGroup(null);
    }

    @Override
    public void cancel() {
    }

    @Override
    public DmConnectionState getState() {
        return DmConnectionState.STATE_IDLE;
    }
}
