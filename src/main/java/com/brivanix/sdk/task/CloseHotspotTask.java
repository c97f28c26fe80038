/*
 * Switches the device from hotspot back to Wi-Fi client mode. It optionally pauses up to one
 * second on its lock, then disables the access point and waits, re-enables Wi-Fi and reconnects.
 * It reports STATE_IDLE as its state.
 */
package com.brivanix.sdk.task;

import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.utils.WifiApUtils;

public class CloseHotspotTask extends BaseTask implements BaseTask.StateProvider {

    private Object lock;
    private boolean signaled;
    private boolean waitForSignal;

    public CloseHotspotTask(boolean waitSignal) {
        super();
        lock = new Object();
        this.waitForSignal = waitSignal;
    }

    @Override
    public void run() {
        result.reset();
        // If signaled is already true, run() returns before touching the hotspot at all.
        if (waitForSignal) {
            synchronized (lock) {
                if (signaled) {
                    return;
                }
                try {
                    lock.wait(1000);
                } catch (Exception e) {
                }
            }
        }
        WifiApUtils.disableWifiApAndWait();
        WifiApUtils.enableWifi();
        WifiApUtils.reconnectWifi();
    }

    @Override
    public void cancel() {
    }

    @Override
    public DmConnectionState getState() {
        return DmConnectionState.STATE_IDLE;
    }
}
